/*
 * When run, calls one of two static methods on the stored qr target: selector 0 calls e and any
 * other value calls b.
 */
package app.listeners;

import com.applovin.impl.qr;

public final class ResponseRunnable2 implements Runnable {

    public final int kind;
    public final qr target;

    public ResponseRunnable2(qr target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                qr.e(this.target);
                break;
            default:
                qr.b(this.target);
                break;
        }
    }
}
