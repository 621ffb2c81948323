/*
 * One object serves three callback interfaces by holding three untyped values and casting them, at
 * call time, to the types each handler needs. Only the overload for the interface that fires uses
 * the values. The caller must therefore construct it with values of the types that path casts to,
 * or a ClassCastException follows.
 */
package app.listeners;

import com.monetization.ads.mediation.nativeads.MediatedNativeAd;
import com.yandex.mobile.ads.impl.a11;
import com.yandex.mobile.ads.impl.gt0;
import com.yandex.mobile.ads.impl.m21;
import com.yandex.mobile.ads.impl.q71;
import com.yandex.mobile.ads.impl.su0;
import com.yandex.mobile.ads.impl.wb0;
import com.yandex.mobile.ads.impl.zb0;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

// Passes each callback with the three captured values to its static handler.
public final class CallbackAdapter implements gt0.a_2, su0.a_2, zb0 {
    public final Object first;
    public final Object second;
    public final Object third;

    public CallbackAdapter(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void a(JSONObject json) {
        // JSON path: first must be a q71, second a CountDownLatch and third an ArrayList. The
        // received JSON is passed last.
        q71.b((q71) this.first, (CountDownLatch) this.second, (ArrayList) this.third, json);
    }

    @Override
    public final void a(com.yandex.mobile.ads.impl.l7 data) {
        // l7 path: first must be a MediatedNativeAd, second an m21 and third an a11.
        m21.c((MediatedNativeAd) this.first, (m21) this.second, (a11) this.third, data);
    }

    @Override
    public final void a(Boolean value) {
        // Boolean path: first must be a wb0, second a z1 and third an x1. This method does not
        // unbox the Boolean itself.
        wb0.b((wb0) this.first, (com.yandex.mobile.ads.impl.z1) this.second,
                (com.yandex.mobile.ads.impl.x1) this.third, value);
    }
}
