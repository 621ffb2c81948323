package com.zalrotra.ads;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the page in the activity's WebView and shows the activity's progress bar
 * while a page loads.
 */
class AdWebViewClient extends WebViewClient {

    private final WebViewActivity activity;

    AdWebViewClient(WebViewActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loadUrl keeps every link inside this WebView instead of handing it
        // to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // progressBar may be null, so both callbacks check it.
        if (activity.progressBar != null) activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.progressBar != null) activity.progressBar.setVisibility(View.GONE);
    }
}
