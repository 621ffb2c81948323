/*
 * Holds a message and a Throwable for a tv0 owner until run(), where kind picks which of two
 * static tv0 methods receives them.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.tv0;

public final class ErrorLogTask implements Runnable {

    public final int kind;

    public final Throwable cause;

    public final tv0 owner;

    public final String message;

    public ErrorLogTask(tv0 owner, String str, Throwable th, int i) {
        this.kind = i;
        this.owner = owner;
        this.message = str;
        this.cause = th;
    }

    @Override
    public final void run() {
        int i = this.kind;
        tv0 owner = this.owner;
        Throwable th = this.cause;
        String str = this.message;
        // Kind 0 calls tv0.e, and every other value, not only 1, calls tv0.d. The message and the
        // cause are forwarded exactly as stored.
        switch (i) {
            case 0:
                tv0.e(owner, str, th);
                return;
            default:
                tv0.d(owner, str, th);
                return;
        }
    }
}
