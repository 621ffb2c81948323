/*
 * Runnable holding a native ad so one of five play callbacks can be fired later by whatever runs
 * it.
 */
package app.listeners;

import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAd$adPlayCallback$1;

public final class NativeAdPlayTask implements Runnable {
    // Selects which play callback this task forwards to.
    public final int type;
    public final NativeAd target;

    public NativeAdPlayTask(NativeAd target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: NativeAd$adPlayCallback$1.a(this.target); return;
            case 1: NativeAd$adPlayCallback$1.e(this.target); return;
            case 2: NativeAd$adPlayCallback$1.f(this.target); return;
            case 3: NativeAd$adPlayCallback$1.c(this.target); return;
            default: NativeAd$adPlayCallback$1.d(this.target); return;
        }
    }
}
