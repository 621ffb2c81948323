/*
 * Defers a call to one of two static bi methods, using the bi and g12 captured at construction.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.bi;
import com.yandex.mobile.ads.impl.g12;

// Runs one of two bi handlers with the captured values, chosen by kind.
public final class ResponseRunnable implements Runnable {
    public final int kind;
    public final bi adapter;
    public final g12 event;

    public ResponseRunnable(bi adapter, g12 event, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public final void run() {
        // Kind 0 calls bi.e and any other kind calls bi.c, both with the same two arguments in the
        // same order.
        switch (this.kind) {
            case 0:
                bi.e(this.adapter, this.event);
                return;
            default:
                bi.c(this.adapter, this.event);
                return;
        }
    }
}
