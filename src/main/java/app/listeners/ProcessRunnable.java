/*
 * Runnable that runs one of three static ig1 operations on a stored ig1 instance.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.ig1;

public final class ProcessRunnable implements Runnable {
    public final int kind;
    public final ig1 target;

    public ProcessRunnable(ig1 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ig1 target = this.target;
        // Kind 0 calls d, 1 calls f, and any other value calls g.
        switch (kind) {
            case 0:
                ig1.d(target);
                return;
            case 1:
                ig1.f(target);
                return;
            default:
                ig1.g(target);
                return;
        }
    }
}
