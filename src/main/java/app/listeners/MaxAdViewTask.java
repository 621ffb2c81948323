/*
 * Binds a MaxAdViewImpl to a com.applovin.impl.ge so that one of two static MaxAdViewImpl methods
 * can later run with them as a Runnable.
 */
package app.listeners;

import com.applovin.impl.mediation.ads.MaxAdViewImpl;

public final class MaxAdViewTask implements Runnable {

    public final int kind;

    public final MaxAdViewImpl adView;

    public final com.applovin.impl.ge ad;

    public MaxAdViewTask(MaxAdViewImpl maxAdViewImpl, com.applovin.impl.ge ad, int i) {
        this.kind = i;
        this.adView = maxAdViewImpl;
        this.ad = ad;
    }

    @Override
    public final void run() {
        int i = this.kind;
        com.applovin.impl.ge ad = this.ad;
        MaxAdViewImpl maxAdViewImpl = this.adView;
        // Kind 0 calls MaxAdViewImpl.b, and all other values call MaxAdViewImpl.c, both with the
        // same view and ge.
        switch (i) {
            case 0:
                MaxAdViewImpl.b(maxAdViewImpl, ad);
                return;
            default:
                MaxAdViewImpl.c(maxAdViewImpl, ad);
                return;
        }
    }
}
