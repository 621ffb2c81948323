/*
 * Captures a target, two ints and a long, so that a later run passes them unchanged to v20.b or
 * w20.b.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.v20;
import com.yandex.mobile.ads.impl.w20;

// Runs v20.b or w20.b with the captured arguments, chosen by cursor.
public final class DelayedCall implements Runnable {
    public final int cursor;
    public final Object target;
    public final int arg1;
    public final int arg2;
    public final long arg3;

    public DelayedCall(Object target, int arg1, int arg2, long arg3, int cursor) {
        this.cursor = cursor;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        // Cursor 0 treats the target as a v20; any other cursor treats it as a w20. The target's
        // class must match the cursor, or the cast throws ClassCastException. The argument order
        // is the same in both branches.
        switch (this.cursor) {
            case 0:
                v20.b((v20) this.target, this.arg1, this.arg2, this.arg3);
                return;
            default:
                w20.b((w20) this.target, this.arg1, this.arg2, this.arg3);
                return;
        }
    }
}
