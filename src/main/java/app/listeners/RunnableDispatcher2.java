/*
 * Packs eleven different no-argument actions on one rg target into a single Runnable, so the
 * target can be posted with a selector that names the action. Selectors 0 through 9 each map to a
 * distinct static method. Selector 10 and every other value, including negatives, run rg.l.
 */
package app.listeners;

import com.applovin.impl.rg;

public final class RunnableDispatcher2 implements Runnable {

    public final int kind;
    public final rg target;

    public RunnableDispatcher2(rg target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Callers pass bare integers, so renumbering these cases changes which action every
        // existing caller triggers.
        switch (this.kind) {
            case 0:
                rg.o(this.target);
                break;
            case 1:
                rg.i(this.target);
                break;
            case 2:
                rg.t(this.target);
                break;
            case 3:
                rg.u(this.target);
                break;
            case 4:
                rg.n(this.target);
                break;
            case 5:
                rg.q(this.target);
                break;
            case 6:
                rg.s(this.target);
                break;
            case 7:
                rg.p(this.target);
                break;
            case 8:
                rg.j(this.target);
                break;
            case 9:
                rg.k(this.target);
                break;
            default:
                rg.l(this.target);
                break;
        }
    }
}
