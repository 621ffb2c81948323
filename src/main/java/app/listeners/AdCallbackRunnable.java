/*
 * Runnable that defers one of two static handlers on the callback class, passing it the callback
 * and the stored ad. The index chosen at construction fixes which handler runs on each execution.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.aw;
import com.yandex.mobile.ads.impl.w72;

public final class AdCallbackRunnable implements Runnable {
    public final int index;
    public final w72.a_2 callback;
    public final aw ad;

    public AdCallbackRunnable(w72.a_2 callback, aw ad, int index) {
        this.index = index;
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public final void run() {
        int index = this.index;
        aw ad = this.ad;
        w72.a_2 callback = this.callback;
        // Index 0 selects f; every other value, negatives included, falls through to c.
        switch (index) {
            case 0:
                w72.a_2.f(callback, ad);
                return;
            default:
                w72.a_2.c(callback, ad);
                return;
        }
    }
}
