/*
 * Runnable that calls one static hp0 method on the stored target, chosen by the action code given
 * at construction.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.hp0;

public final class AdTaskRunnable2
implements Runnable {
    public final int action;
    public final hp0 target;

    public AdTaskRunnable2(hp0 target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 falls out of the switch to hp0.d, action 1 runs hp0.e, and every other value
        // runs hp0.f.
        switch (this.action) {
            default: {
                hp0.f(this.target);
                return;
            }
            case 1: {
                hp0.e(this.target);
                return;
            }
            case 0: 
        }
        hp0.d(this.target);
    }
}
