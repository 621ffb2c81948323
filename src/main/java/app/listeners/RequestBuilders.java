/*
 * Static helpers create builders for measurement deletion, topics and web-trigger requests, and
 * set handwriting options on an edit text or search bar. The two no-op helpers have empty bodies.
 */
package app.listeners;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.topics.GetTopicsRequest;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.material.search.SearchBar;

public abstract class RequestBuilders {
    public static void noOp() {
    }

    public static void noOpSecondary() {
    }

    public static DeletionRequest.Builder newDeletionRequestBuilder() {
        return new DeletionRequest.Builder();
    }

    public static GetTopicsRequest.Builder newTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static WebTriggerParams.Builder newWebTriggerParamsBuilder(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    public static void enableHandwritingDelegate(EditText editText) {
        editText.setIsHandwritingDelegate(true);
    }

    /**
     * Passes a fixed SDK name string, so every builder passed here gets the same name.
     */
    public static void setAdsSdkName(GetTopicsRequest.Builder builder) {
        builder.setAdsSdkName("com.fyber.inneractive.sdk");
    }

    public static void setHandwritingOffsets(SearchBar searchBar, float offsetLeft, float offsetRight) {
        // Top and bottom offsets are zero, so the handwriting area grows only sideways.
        searchBar.setHandwritingBoundsOffsets(offsetLeft, 0.0f, offsetRight, 0.0f);
    }
}
