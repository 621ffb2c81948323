/*
 * Wraps one a_2 view and a kind number into a Runnable that calls one of six static a_2 methods
 * with that view. The pairing is fixed at construction, so the instance can be posted or rerun
 * with the same effect.
 */
package app.listeners;

// Runs one of several ad view actions, chosen by kind.
public final class AdViewRunnable implements Runnable {
    public final int kind;
    public final com.applovin.impl.adview.a_2 view;

    public AdViewRunnable(com.applovin.impl.adview.a_2 view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        // Kinds 0 to 4 map to p, s, r, o and l in that order. Kind 5 and any other value reach k.
        switch (this.kind) {
            case 0:
                com.applovin.impl.adview.a_2.p(this.view);
                return;
            case 1:
                com.applovin.impl.adview.a_2.s(this.view);
                return;
            case 2:
                com.applovin.impl.adview.a_2.r(this.view);
                return;
            case 3:
                com.applovin.impl.adview.a_2.o(this.view);
                return;
            case 4:
                com.applovin.impl.adview.a_2.l(this.view);
                return;
            default:
                com.applovin.impl.adview.a_2.k(this.view);
                return;
        }
    }
}
