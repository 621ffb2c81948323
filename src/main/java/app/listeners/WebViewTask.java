/*
 * Wraps a WebView and a mode as a Runnable. WebView calls must run on the thread that created the
 * view, so the task has to be posted to that thread.
 */
package app.listeners;

import android.webkit.WebView;

import com.applovin.impl.tr;

public final class WebViewTask implements Runnable {
    public final int mode;
    public final WebView view;

    public WebViewTask(WebView webView, int i) {
        this.mode = i;
        this.view = webView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        WebView webView = this.view;
        switch (i) {
            case 0:
                // After destroy the view must not be used again, so a later task on the same view
                // must not follow this one.
                webView.destroy();
                return;
            case 1:
                tr.f(webView);
                return;
            default:
                tr.e(webView);
                return;
        }
    }
}
