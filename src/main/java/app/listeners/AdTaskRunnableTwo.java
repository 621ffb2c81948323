/*
 * Runnable that calls one static m01 method on the stored target, chosen by the action code given
 * at construction.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.m01;

public final class AdTaskRunnableTwo
implements Runnable {
    public final int action;
    public final m01 target;

    public AdTaskRunnableTwo(m01 target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 falls out of the switch to m01.d, action 1 runs m01.g, and every other value
        // runs m01.f.
        switch (this.action) {
            default: {
                m01.f(this.target);
                return;
            }
            case 1: {
                m01.g(this.target);
                return;
            }
            case 0: 
        }
        m01.d(this.target);
    }
}
