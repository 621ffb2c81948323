/*
 * Runnable that passes a WebView and a URL string to tr.g for mode 0, or to tr.h for any other
 * mode. The constructor takes the mode between the view and the URL.
 */
package app.listeners;

import android.webkit.WebView;

import com.applovin.impl.tr;

public final class WebViewRunnable implements Runnable {
    public final int mode;
    public final WebView webView;
    public final String url;

    public WebViewRunnable(WebView webView, int mode, String url) {
        this.mode = mode;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String url = this.url;
        WebView webView = this.webView;
        switch (mode) {
            case 0:
                tr.g(webView, url);
                return;
            default:
                tr.h(webView, url);
                return;
        }
    }
}
