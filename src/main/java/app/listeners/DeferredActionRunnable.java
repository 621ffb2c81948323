/*
 * Defers one of two static calls on a target until run. The selector chosen at construction picks
 * which call.
 */
package app.listeners;

public final class DeferredActionRunnable implements Runnable {
    public final int selector;
    public final com.applovin.impl.pg target;

    public DeferredActionRunnable(com.applovin.impl.pg target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    public final void run() {
        int selector = this.selector;
        com.applovin.impl.pg target = this.target;
        // Selector 0 calls b. Every other value calls a.
        switch (selector) {
            case 0:
                com.applovin.impl.pg.b(target);
                return;
            default:
                com.applovin.impl.pg.a(target);
                return;
        }
    }
}
