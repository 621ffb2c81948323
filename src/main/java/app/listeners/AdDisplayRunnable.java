/*
 * Packs a display listener and an ad into a Runnable so the listener callback can be posted and
 * run later. The selector chooses which static helper receives the pair.
 */
package app.listeners;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AdDisplayRunnable implements Runnable {
    public final int selector;
    public final AppLovinAdDisplayListener listener;
    public final AppLovinAd ad;

    public AdDisplayRunnable(AppLovinAdDisplayListener listener, AppLovinAd ad, int selector) {
        this.selector = selector;
        this.listener = listener;
        this.ad = ad;
    }

    public final void run() {
        int selector = this.selector;
        AppLovinAd ad = this.ad;
        AppLovinAdDisplayListener listener = this.listener;
        // Only selector 0 reaches x. Any other value, such as 1 or -1, calls s with the same
        // listener and ad.
        switch (selector) {
            case 0:
                com.applovin.impl.fc.x(listener, ad);
                return;
            default:
                com.applovin.impl.fc.s(listener, ad);
                return;
        }
    }
}
