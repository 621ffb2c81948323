/*
 * Turns one of seven actions on a t9 into a Runnable, picked by the selector given at
 * construction.
 */
package app.listeners;

import com.applovin.impl.t9;

public final class TaskRunnable3 implements Runnable {
    public final int selector;
    public final t9 target;

    public TaskRunnable3(t9 target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    public final void run() {
        int selector = this.selector;
        t9 target = this.target;
        // Cases 2 and 4 call the instance methods N and L on the target directly. The others go
        // through static methods of t9, and selectors from 6 up, or below 0, all reach D.
        switch (selector) {
            case 0:
                t9.F(target);
                return;
            case 1:
                t9.E(target);
                return;
            case 2:
                target.N();
                return;
            case 3:
                t9.B(target);
                return;
            case 4:
                target.L();
                return;
            case 5:
                t9.C(target);
                return;
            default:
                t9.D(target);
                return;
        }
    }
}
