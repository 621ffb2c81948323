/*
 * A Runnable that, when run, passes its stored flag and long value to one of three static
 * callbacks chosen by kind: the sdk q class, t9 or u9.
 */
package app.listeners;

import com.applovin.impl.t9;
import com.applovin.impl.u9;

public final class DelayedCallbackRunnable implements Runnable {
    // Selects which owner type the callback is dispatched to.
    public final int kind;
    public final long delay;
    public final Object owner;
    public final boolean flag;

    /**
     * The argument order is owner, flag, delay, kind. The owner must match the type that kind
     * selects, or run throws ClassCastException.
     */
    public DelayedCallbackRunnable(Object obj, boolean z, long j, int i) {
        this.kind = i;
        this.owner = obj;
        this.flag = z;
        this.delay = j;
    }

    @Override
    public final void run() {
        int i = this.kind;
        long j = this.delay;
        boolean z = this.flag;
        Object obj = this.owner;
        switch (i) {
            case 0:
                com.applovin.impl.sdk.q.b((com.applovin.impl.sdk.q) obj, z, j);
                break;
            case 1:
                t9.A((t9) obj, z, j);
                break;
            // Any kind other than 0 or 1, such as 7 or -1, falls through to u9.
            default:
                u9.H((u9) obj, z, j);
                break;
        }
    }
}
