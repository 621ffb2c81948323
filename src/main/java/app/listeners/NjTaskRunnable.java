/*
 * Runnable bound to one nj0 target. run invokes the static nj0.d on it for mode 0 and nj0.c for
 * any other mode, so both actions share one class.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.nj0;

public final class NjTaskRunnable implements Runnable {
    public final int mode;
    public final nj0 target;

    public NjTaskRunnable(nj0 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        nj0 target = this.target;
        switch (mode) {
            case 0:
                nj0.d(target);
                return;
            default:
                nj0.c(target);
                return;
        }
    }
}
