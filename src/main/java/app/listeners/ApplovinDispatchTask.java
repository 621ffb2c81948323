/*
 * Packs a z6.a_2 and a z6 into a Runnable. Run hands both, owner first, to one of four static
 * methods on z6.a_2, chosen by the mode fixed at construction.
 */
package app.listeners;

public final class ApplovinDispatchTask implements Runnable {
    public final int mode;
    public final com.applovin.impl.z6.a_2 owner;
    public final com.applovin.impl.z6 target;

    public ApplovinDispatchTask(com.applovin.impl.z6.a_2 owner, com.applovin.impl.z6 target, int i) {
        this.mode = i;
        this.owner = owner;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        com.applovin.impl.z6 target = this.target;
        com.applovin.impl.z6.a_2 owner = this.owner;
        // There are four branches here, not three: 0 calls a, 1 calls c, 2 calls e, and anything
        // else, for example 3 or -1, calls b.
        switch (i) {
            case 0:
                com.applovin.impl.z6.a_2.a(owner, target);
                return;
            case 1:
                com.applovin.impl.z6.a_2.c(owner, target);
                return;
            case 2:
                com.applovin.impl.z6.a_2.e(owner, target);
                return;
            default:
                com.applovin.impl.z6.a_2.b(owner, target);
                return;
        }
    }
}
