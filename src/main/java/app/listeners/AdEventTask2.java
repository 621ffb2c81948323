/*
 * Turns one four-argument call into a Runnable for later execution. The constructor records the
 * arguments and a mode, and run forwards the same four final objects to one of three static
 * methods on com.applovin.impl.be.a_2.
 */
package app.listeners;

public final class AdEventTask2 implements Runnable {
    public final int mode;
    public final com.applovin.impl.be.a_2 primary;
    public final com.applovin.impl.be secondary;
    public final com.applovin.impl.mc tertiary;
    public final com.applovin.impl.td quaternary;

    /**
     * The mode is the last parameter but has no effect until run, and it cannot be changed
     * afterwards.
     */
    public AdEventTask2(com.applovin.impl.be.a_2 primary, com.applovin.impl.be secondary, com.applovin.impl.mc tertiary, com.applovin.impl.td quaternary, int i) {
        this.mode = i;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        com.applovin.impl.be secondary = this.secondary;
        com.applovin.impl.be.a_2 primary = this.primary;
        com.applovin.impl.td quaternary = this.quaternary;
        com.applovin.impl.mc tertiary = this.tertiary;
        // Mode 0 routes to e and mode 1 to b. Every other value, such as 2 or -1, routes to d. The
        // argument order is the same in all three branches.
        switch (i) {
            case 0:
                com.applovin.impl.be.a_2.e(primary, secondary, tertiary, quaternary);
                return;
            case 1:
                com.applovin.impl.be.a_2.b(primary, secondary, tertiary, quaternary);
                return;
            default:
                com.applovin.impl.be.a_2.d(primary, secondary, tertiary, quaternary);
                return;
        }
    }
}
