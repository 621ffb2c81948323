/*
 * A Runnable that holds a Vungle BaseFullscreenAd and, when run, passes it to one of six static
 * methods of BaseFullscreenAd$play$2, chosen by the int given at construction.
 */
package app.listeners;

import com.vungle.ads.BaseFullscreenAd;
import com.vungle.ads.BaseFullscreenAd$play$2;

public final class FullscreenAdAction implements Runnable {

    /**
     * Codes 0 to 4 map to methods e, g, d, b and a in that order, and any other value, negatives
     * included, goes to c.
     */
    public final int type;
    public final BaseFullscreenAd ad;

    public FullscreenAdAction(BaseFullscreenAd baseFullscreenAd, int i) {
        this.type = i;
        ad = baseFullscreenAd;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                BaseFullscreenAd$play$2.e(this.ad);
                return;
            case 1:
                BaseFullscreenAd$play$2.g(this.ad);
                return;
            case 2:
                BaseFullscreenAd$play$2.d(this.ad);
                return;
            case 3:
                BaseFullscreenAd$play$2.b(this.ad);
                return;
            case 4:
                BaseFullscreenAd$play$2.a(this.ad);
                return;
            default:
                BaseFullscreenAd$play$2.c(this.ad);
                return;
        }
    }
}
