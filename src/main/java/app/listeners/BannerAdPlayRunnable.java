/*
 * Bundles a banner ad with an index so that one of five static callback methods can be invoked
 * later with that ad. The index is fixed at construction, so each instance always triggers the
 * same method.
 */
package app.listeners;

import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAd$adPlayCallback$1;

public final class BannerAdPlayRunnable implements Runnable {
    public final int index;
    public final BannerAd ad;

    public BannerAdPlayRunnable(BannerAd ad, int index) {
        this.index = index;
        this.ad = ad;
    }

    @Override
    public final void run() {
        int index = this.index;
        BannerAd ad = this.ad;
        // Indexes 0 to 3 map to a, f, e and d in that order; 4 and any value outside 0 to 3 fall
        // to c.
        switch (index) {
            case 0:
                BannerAd$adPlayCallback$1.a(ad);
                return;
            case 1:
                BannerAd$adPlayCallback$1.f(ad);
                return;
            case 2:
                BannerAd$adPlayCallback$1.e(ad);
                return;
            case 3:
                BannerAd$adPlayCallback$1.d(ad);
                return;
            default:
                BannerAd$adPlayCallback$1.c(ad);
                return;
        }
    }
}
