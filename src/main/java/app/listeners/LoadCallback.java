/*
 * Callback that casts its incoming object to s0 and passes it, with the stored callback, tag,
 * start and end values, to one of two static r0 methods chosen by kind. The four stored values are
 * fixed at construction.
 */
package app.listeners;

import com.applovin.impl.gc;
import com.applovin.impl.r0;
import com.applovin.impl.s0;

public final  class LoadCallback implements gc.a_2 {
    public final s0.a_2 callback;
    public final long end;
    public final long start;
    public final String tag;
    public final int kind;

    public LoadCallback(s0.a_2 callback,String tag,long start,long end,int kind) {
        this.kind = kind;
        this.callback = callback;
        this.tag = tag;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void a(Object object) {
        s0 result = (s0) object;
        switch (kind) {
            case 0:
                r0.q(callback, tag, start, end, result);
                return;
            // Any kind other than 0, including negatives, goes to r0.D.
            default:
                r0.D(callback, tag, start, end, result);
        }
    }
}
