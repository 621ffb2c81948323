/*
 * Wraps one lg instance and a mode as a Runnable, and on run calls a static method of lg with that
 * instance.
 */
package app.listeners;

public final class ApplovinActionTask implements Runnable {
    public final int mode;
    public final com.applovin.impl.lg target;

    public ApplovinActionTask(com.applovin.impl.lg target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        com.applovin.impl.lg target = this.target;
        // Mode 0 calls d, mode 1 calls b, and any other value calls e.
        switch (i) {
            case 0:
                com.applovin.impl.lg.d(target);
                return;
            case 1:
                com.applovin.impl.lg.b(target);
                return;
            default:
                com.applovin.impl.lg.e(target);
                return;
        }
    }
}
