/*
 * Serves as a callback for three interfaces at once, carrying a target and a float that it
 * forwards, with each callback's own argument, to a static method.
 */
package app.listeners;

import com.google.android.exoplayer2.util.ListenerSet;
import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;

public final class DispatchCallback implements com.applovin.impl.gc.a_2, ListenerSet.Event, kn0.a_2 {
    /**
     * Cast to a different type in each callback, s0.a_2 in a and tb.a_2 in invoke, so an instance
     * works only through the interface whose cast matches its target.
     */
    public final Object target;
    public final float value;

    public DispatchCallback(Object target, float value, int variant) {
        this.target = target;
        this.value = value;
    }

    @Override // com.applovin.impl.gc.a_2
    public final void a(Object argument) {
        com.applovin.impl.r0.u((com.applovin.impl.s0.a_2) this.target, this.value, (com.applovin.impl.s0) argument);
    }

    @Override
    public final void invoke(Object argument) {
        ow.b0((com.yandex.mobile.ads.impl.tb.a_2) this.target, this.value, (com.yandex.mobile.ads.impl.tb) argument);
    }
}
