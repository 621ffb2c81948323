/*
 * Holds a wq.a_2 callback with a count and a timestamp so that run() can later pass them to one of
 * two static wq.a_2 methods. Kind is never passed in. The two constructors take the same values in
 * different orders, and that order alone fixes kind.
 */
package app.listeners;

import com.applovin.impl.wq;

public final class AdEventTask implements Runnable {

    public final int kind;

    public final wq.a_2 callback;

    public final int count;

    public final long timestamp;

    /**
     * The order (callback, count, timestamp) sets kind 0, which run() routes to wq.a_2.e.
     */
    public AdEventTask(wq.a_2 callback, int count, long timestamp) {
        this.kind = 0;
        this.callback = callback;
        this.count = count;
        this.timestamp = timestamp;
    }

    public AdEventTask(wq.a_2 callback, long timestamp, int count) {
        this.kind = 1;
        this.callback = callback;
        this.timestamp = timestamp;
        this.count = count;
    }

    @Override
    public final void run() {
        int i = this.kind;
        wq.a_2 callback = this.callback;
        int count = this.count;
        long timestamp = this.timestamp;
        // Kind 1, set by the (callback, timestamp, count) constructor, reaches the default branch.
        switch (i) {
            case 0:
                wq.a_2.e(callback, count, timestamp);
                return;
            default:
                wq.a_2.i(callback, count, timestamp);
                return;
        }
    }
}
