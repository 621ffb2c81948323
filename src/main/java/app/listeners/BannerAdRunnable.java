/*
 * Turns one of five static callbacks on a banner ad into a Runnable. The selector chosen at
 * construction names which callback runs, so a single class covers every banner event that needs
 * posting.
 */
package app.listeners;

import com.vungle.ads.internal.BannerAdImpl;
import com.vungle.ads.internal.BannerAdImpl$adPlayCallback$1;

public final class BannerAdRunnable implements Runnable {
    public final int selector;
    public final BannerAdImpl ad;

    public BannerAdRunnable(BannerAdImpl ad, int selector) {
        this.selector = selector;
        this.ad = ad;
    }

    public final void run() {
        int selector = this.selector;
        BannerAdImpl ad = this.ad;
        // Selectors 0 to 3 map to c, d, b and f. Any other value runs a.
        switch (selector) {
            case 0:
                BannerAdImpl$adPlayCallback$1.c(ad);
                return;
            case 1:
                BannerAdImpl$adPlayCallback$1.d(ad);
                return;
            case 2:
                BannerAdImpl$adPlayCallback$1.b(ad);
                return;
            case 3:
                BannerAdImpl$adPlayCallback$1.f(ad);
                return;
            default:
                BannerAdImpl$adPlayCallback$1.a(ad);
                return;
        }
    }
}
