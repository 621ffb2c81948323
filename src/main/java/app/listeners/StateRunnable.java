/*
 * Wraps eight static actions on one u9 target in a Runnable, chosen by a selector, so each can be
 * scheduled for later. Values 0 to 6 pick one action each, and any other value runs u9.J.
 */
package app.listeners;

import com.applovin.impl.u9;

public final class StateRunnable implements Runnable {

    public final int kind;
    public final u9 target;

    public StateRunnable(u9 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target is passed on unchanged, so a null target reaches the selected method as null.
        switch (this.kind) {
            case 0:
                u9.B(this.target);
                break;
            case 1:
                u9.G(this.target);
                break;
            case 2:
                u9.A(this.target);
                break;
            case 3:
                u9.E(this.target);
                break;
            case 4:
                u9.D(this.target);
                break;
            case 5:
                u9.C(this.target);
                break;
            case 6:
                u9.I(this.target);
                break;
            default:
                u9.J(this.target);
                break;
        }
    }
}
