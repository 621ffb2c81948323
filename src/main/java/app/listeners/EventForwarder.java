/*
 * Adapts one stored set of values to several listener interfaces, so the same class can be
 * registered with AppLovin code or with ListenerSet-based code. The interface method that gets
 * called decides how source, first and second are cast. The constructor arguments must therefore
 * suit the interface the instance will be used through.
 */
package app.listeners;

import com.google.android.exoplayer2.util.ListenerSet;
import com.yandex.mobile.ads.impl.gc1;
import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;

public final class EventForwarder implements com.applovin.impl.gc.a_2, ListenerSet.Event, kn0.a_2 {

    public final Object source;

    public final int kind;

    public final Object first;

    public final Object second;

    // The last argument is not used.
    public EventForwarder(Object source, int i, Object first, Object second, int i2) {
        this.source = source;
        this.kind = i;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void a(Object obj) {
        // Path for com.applovin.impl.gc.a_2. Here the source and both values get AppLovin types,
        // and the event object arrives as a com.applovin.impl.s0.
        com.applovin.impl.s0.a_2 source = (com.applovin.impl.s0.a_2) this.source;
        int i = this.kind;
        com.applovin.impl.r0.W(source, i, (com.applovin.impl.qh.f) this.first, (com.applovin.impl.qh.f) this.second, (com.applovin.impl.s0) obj);
    }

    @Override
    public final void invoke(Object obj) {
        // Path for ListenerSet.Event. Here the same fields are read as Yandex types, and the event
        // object is a tb.
        com.yandex.mobile.ads.impl.tb.a_2 source = (com.yandex.mobile.ads.impl.tb.a_2) this.source;
        int i = this.kind;
        ow.i0(source, i, (gc1.c) this.first, (gc1.c) this.second, (com.yandex.mobile.ads.impl.tb) obj);
    }
}
