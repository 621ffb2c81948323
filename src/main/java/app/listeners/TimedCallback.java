/*
 * Pairs a source with a long and passes them, together with the callback's argument, to r0.I or
 * ow.k0, depending on which interface is called. The source and argument are cast to the types
 * that call takes. The source must therefore match the interface the caller uses, or a
 * ClassCastException follows.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;

public final class TimedCallback implements com.applovin.impl.gc.a_2, kn0.a_2 {
    public final Object source;
    public final long timestamp;

    public TimedCallback(Object source, long timestamp) {
        this.source = source;
        this.timestamp = timestamp;
    }

    public final void a(Object value) {
        com.applovin.impl.r0.I((com.applovin.impl.s0.a_2) this.source, this.timestamp, (com.applovin.impl.s0) value);
    }

    public final void invoke(Object value) {
        ow.k0((com.yandex.mobile.ads.impl.tb.a_2) this.source, this.timestamp, (com.yandex.mobile.ads.impl.tb) value);
    }
}
