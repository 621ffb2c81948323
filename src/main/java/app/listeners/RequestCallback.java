/*
 * Callback that receives an s0 result and forwards it, together with the stored callback, request
 * id and start and end values, to r0.j or r0.F depending on index.
 */
package app.listeners;

import com.applovin.impl.gc;
import com.applovin.impl.r0;
import com.applovin.impl.s0;

public final class RequestCallback implements gc.a_2 {
    public final int index;
    public final s0.a_2 callback;
    public final int requestId;
    /**
     * Passed through to the handler unchanged; this class does no arithmetic on start or end.
     */
    public final long start;
    public final long end;

    public RequestCallback(s0.a_2 callback, int requestId, long start, long end, int index) {
        this.index = index;
        this.callback = callback;
        this.requestId = requestId;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void a(Object object) {
        // 0 selects j and any other index selects F; the argument is cast to s0 in both.
        switch (index) {
            case 0:
                r0.j(callback, requestId, start, end, (s0) object);
                return;
            default:
                r0.F(callback, requestId, start, end, (s0) object);
                return;
        }
    }
}
