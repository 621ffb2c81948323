/*
 * Runnable that holds a gl instance and an s6 instance. When run, it passes both to a static gl
 * method chosen by the kind fixed at construction.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.gl;
import com.yandex.mobile.ads.impl.s6;

public final class AdViewTask implements Runnable {

    public final int kind;
    public final gl adView;
    public final s6 ad;

    public AdViewTask(gl adView, s6 ad, int i) {
        this.kind = i;
        this.adView = adView;
        this.ad = ad;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        s6 ad = this.ad;
        gl adView = this.adView;
        // Kind 0 calls gl.d. Any other kind, negatives included, calls gl.e.
        switch (kind) {
            case 0:
                gl.d(adView, ad);
                return;
            default:
                gl.e(adView, ad);
                return;
        }
    }
}
