/*
 * Turns one of four static calls on a single target into a Runnable. The selector fixed at
 * construction picks which call runs, so one class can stand in for several distinct deferred
 * tasks.
 */
package app.listeners;

public final class ActionRunnable implements Runnable {
    public final int selector;
    public final com.applovin.impl.w9 target;

    public ActionRunnable(com.applovin.impl.w9 target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    public final void run() {
        int selector = this.selector;
        com.applovin.impl.w9 target = this.target;
        // Selectors 0, 1 and 2 map to B, D and C. Every other value, negative ones included, falls
        // through to A.
        switch (selector) {
            case 0:
                com.applovin.impl.w9.B(target);
                return;
            case 1:
                com.applovin.impl.w9.D(target);
                return;
            case 2:
                com.applovin.impl.w9.C(target);
                return;
            default:
                com.applovin.impl.w9.A(target);
                return;
        }
    }
}
