/*
 * Static helpers that construct ad-services measurement builders for web sources, web source
 * registration requests and web trigger registration requests, plus two empty methods.
 */
package app.listeners;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.net.Uri;

import java.util.List;

public abstract class WebRegistrationBuilders {
    public static void noop() {
    }

    public static WebSourceParams.Builder createWebSourceParamsBuilder(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    /**
     * The list and Uri are passed straight to the platform builder constructor; trigger requests
     * use the same argument order.
     */
    public static WebSourceRegistrationRequest.Builder createWebSourceRegistrationBuilder(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static WebTriggerRegistrationRequest.Builder createWebTriggerRegistrationBuilder(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static void placeholder() {
    }
}
