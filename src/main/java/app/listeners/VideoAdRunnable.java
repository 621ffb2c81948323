/*
 * Runnable carrying an ad request, loader, listener, configuration and renderer, which it forwards
 * in that fixed order to one of two static c11 methods. Mode 0 selects c11.c and every other mode
 * selects c11.e. The constructor takes mode before renderer, so the argument order differs between
 * construction and the call.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.c11;
import com.yandex.mobile.ads.impl.p41;
import com.yandex.mobile.ads.impl.s41;
import com.yandex.mobile.ads.impl.s6;
import com.yandex.mobile.ads.impl.vj1;

public final class VideoAdRunnable implements Runnable {
    public final int mode;
    public final s6 adRequest;
    public final p41 loader;
    public final s41 listener;
    public final vj1 config;
    public final c11 renderer;

    public VideoAdRunnable(s6 adRequest, p41 loader, s41 listener, vj1 config, int mode, c11 renderer) {
        this.mode = mode;
        this.adRequest = adRequest;
        this.loader = loader;
        this.listener = listener;
        this.config = config;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        s41 listener = this.listener;
        p41 loader = this.loader;
        s6 adRequest = this.adRequest;
        c11 renderer = this.renderer;
        vj1 config = this.config;
        switch (mode) {
            case 0:
                c11.c(adRequest, loader, listener, config, renderer);
                return;
            default:
                c11.e(adRequest, loader, listener, config, renderer);
                return;
        }
    }
}
