/*
 * Runnable that applies one static bh method to the stored target, chosen by the action code.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.bh;

public final class BiddingTask
implements Runnable {
    public final bh target;
    public final int action;

    public BiddingTask(bh target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 exits the switch to bh.h, action 1 calls bh.d, and any other value calls bh.f.
        switch (this.action) {
            default: {
                bh.f(this.target);
                return;
            }
            case 1: {
                bh.d(this.target);
                return;
            }
            case 0: 
        }
        bh.h(this.target);
    }
}
