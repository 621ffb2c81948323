/*
 * Implements the np callback f as a choice between two no-argument static calls: jh.b for mode 0
 * and v50.b for any other mode.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.jh;
import com.yandex.mobile.ads.impl.np;
import com.yandex.mobile.ads.impl.v50;

public final class BackgroundInitializer implements np {
    public final int mode;

    public BackgroundInitializer(int mode) {
        this.mode = mode;
    }

    @Override
    public final void f() {
        switch (this.mode) {
            case 0:
                jh.b();
                return;
            default:
                v50.b();
                return;
        }
    }
}
