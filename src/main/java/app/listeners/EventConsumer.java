/*
 * Callback that keeps an s0.a_2 target and a String tag. On each a(Object) call, it passes both,
 * plus the cast item, to a static r0 method picked by kind.
 */
package app.listeners;

import com.applovin.impl.gc;
import com.applovin.impl.r0;
import com.applovin.impl.s0;

public final class EventConsumer implements gc.a_2 {

    public final int kind;

    public final s0.a_2 target;

    public final String tag;

    public EventConsumer(s0.a_2 target, String tag, int kind) {
        this.kind = kind;
        this.target = target;
        this.tag = tag;
    }

    @Override
    public final void a(Object obj) {
        int kind = this.kind;
        s0.a_2 target = this.target;
        String tag = this.tag;
        // A non-s0 argument throws ClassCastException here, while null passes the cast. Kind 0
        // then calls r0.w and any other kind calls r0.k0.
        s0 item = (s0) obj;
        switch (kind) {
            case 0:
                r0.w(target, tag, item);
                return;
            default:
                r0.k0(target, tag, item);
                return;
        }
    }
}
