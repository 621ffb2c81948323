/*
 * Carries a listener, an ad and an ad view into a Runnable, so that they can later be handed to
 * one of three static fc methods on whatever thread runs it. The kind fixed at construction picks
 * the method. All fields are final, so one instance makes the same call each time it runs.
 */
package app.listeners;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;

// Dispatches an ad view event to the listener, chosen by kind.
public final class AdViewEventRunnable implements Runnable {
    public final int kind;
    public final AppLovinAdViewEventListener listener;
    public final AppLovinAd ad;
    public final AppLovinAdView adView;

    public AdViewEventRunnable(AppLovinAdViewEventListener listener,
                               AppLovinAd ad, AppLovinAdView adView, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.ad = ad;
        this.adView = adView;
    }

    @Override
    public final void run() {
        // Kind 0 calls fc.j and kind 1 calls fc.Q. Every other value, negative ones included,
        // falls through to fc.q, so an unexpected kind still makes a call.
        switch (this.kind) {
            case 0:
                com.applovin.impl.fc.j(this.listener, this.ad, this.adView);
                return;
            case 1:
                com.applovin.impl.fc.Q(this.listener, this.ad, this.adView);
                return;
            default:
                com.applovin.impl.fc.q(this.listener, this.ad, this.adView);
                return;
        }
    }
}
