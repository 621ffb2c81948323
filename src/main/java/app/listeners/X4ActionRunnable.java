/*
 * A Runnable that calls one of three static x4 methods on the stored target, chosen by kind: h for
 * 0, g for 1, d for anything else.
 */
package app.listeners;

public final class X4ActionRunnable implements Runnable {
    // Selects which action to run on the target.
    public final int kind;
    public final com.applovin.impl.x4 target;

    public X4ActionRunnable(com.applovin.impl.x4 target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        com.applovin.impl.x4 target = this.target;
        switch (i) {
            case 0:
                com.applovin.impl.x4.h(target);
                break;
            case 1:
                com.applovin.impl.x4.g(target);
                break;
            // Values above 1 and negative values all run d.
            default:
                com.applovin.impl.x4.d(target);
                break;
        }
    }
}
