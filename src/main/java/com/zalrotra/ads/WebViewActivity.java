/*
 * Shows a web page whose address comes from the launching intent's "url" extra, with a close
 * button that finishes the activity. JavaScript is turned on and file access off before the page
 * loads, and AdWebViewClient receives the page events. The activity finishes itself as soon as it
 * is paused, so it never stays in the background.
 */
package com.zalrotra.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zalrotra.transparentclockweather.R;

public class WebViewActivity extends Activity implements OnClickListener {

    Context activity;
    ProgressBar progressBar = null;

    @Override
    public void onClick(View v) {

        // Only the close button is handled here; clicks from any other view are ignored.
        if (v.getId() == R.id.closeButton) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.web_view_layout);

        Button closeButton = (Button) findViewById(R.id.closeButton);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        activity = this;
        WebView webview = (WebView) findViewById(R.id.webView);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Intent intent = getIntent();
        String url = "";

        try {
            url = intent.getStringExtra("url");
            // A missing extra becomes an empty string so the equals check below cannot throw; an
            // empty address is still passed to loadUrl.
            if (url == null) url = "";
            if (url.equals("")) {
                url = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Settings are applied before loadUrl so the first page already runs with them.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(false);
        webview.setWebViewClient(new AdWebViewClient(this, (byte) 0));

        webview.loadUrl(url);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause means leaving the screen, even briefly, closes it for good.
        finish();
    }
}
