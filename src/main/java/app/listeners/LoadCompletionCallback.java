/*
 * Carries a load event's owner, request, response, exception and success flag, and implements
 * three callback interfaces. The same stored fields serve two call paths: a() casts them to the
 * types r0.C takes, and invoke() casts them to the types ow.i takes. The objects stored must match
 * the path the caller uses, or the cast throws ClassCastException.
 */
package app.listeners;

import com.google.android.exoplayer2.util.ListenerSet;
import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.on0;
import com.yandex.mobile.ads.impl.ow;
import com.yandex.mobile.ads.impl.tr0;

import java.io.IOException;

public final class LoadCompletionCallback implements com.applovin.impl.gc.a_2, ListenerSet.Event, kn0.a_2 {
    public final Object owner;
    public final Object request;
    public final Object response;
    public final IOException exception;
    public final boolean success;

    public LoadCompletionCallback(Object owner, Object request, Object response, IOException exception, boolean success, int index) {
        this.owner = owner;
        this.request = request;
        this.response = response;
        this.exception = exception;
        this.success = success;
    }

    /**
     * The callback's argument is cast to s0 and passed last, after the stored fields in
     * constructor order.
     */
    public final void a(Object value) {
        com.applovin.impl.r0.C((com.applovin.impl.s0.a_2) this.owner, (com.applovin.impl.mc) this.request, (com.applovin.impl.td) this.response, this.exception, this.success,
                (com.applovin.impl.s0) value);
    }

    public final void invoke(Object value) {
        ow.i((com.yandex.mobile.ads.impl.tb.a_2) this.owner, (on0) this.request, (tr0) this.response, this.exception, this.success, (com.yandex.mobile.ads.impl.tb) value);
    }
}
