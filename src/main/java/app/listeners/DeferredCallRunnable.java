/*
 * Holds an owner, index and timestamp and replays them into one of two static calls when run. The
 * two constructors take the same values in swapped order, and that order alone fixes mode. (owner,
 * long, int) gives mode 0 and calls h, while (owner, int, long) gives mode 1 and calls j.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.w72;

public final class DeferredCallRunnable implements Runnable {
    public final int mode;
    public final w72.a_2 owner;
    public final long timestamp;
    public final int index;

    public DeferredCallRunnable(w72.a_2 owner, long timestamp, int index) {
        mode = 0;
        this.owner = owner;
        this.timestamp = timestamp;
        this.index = index;
    }

    public DeferredCallRunnable(w72.a_2 owner, int index, long timestamp) {
        mode = 1;
        this.owner = owner;
        this.index = index;
        this.timestamp = timestamp;
    }

    public final void run() {
        int mode = this.mode;
        w72.a_2 owner = this.owner;
        long timestamp = this.timestamp;
        int index = this.index;
        switch (mode) {
            case 0:
                w72.a_2.h(owner, index, timestamp);
                return;
            default:
                w72.a_2.j(owner, index, timestamp);
                return;
        }
    }
}
