/*
 * Implements vd by casting each consumed value to Wb and passing it, with the stored Activity, to
 * one of two methods on the Zj target.
 */
package app.listeners;

import android.app.Activity;

import io.appmetrica.analytics.impl.Wb;
import io.appmetrica.analytics.impl.Zj;
import io.appmetrica.analytics.impl.vd;

public final class AppMetricaConsumer
implements vd {
    public final Zj target;
    public final int type;
    public final Activity activity;

    public AppMetricaConsumer(Zj target, Activity activity, int type) {
        this.type = type;
        this.target = target;
        this.activity = activity;
    }

    @Override
    public final void consume(Object object) {
        // Type 0 calls target.b and any other type calls target.a. In either branch, a consumed
        // object that is not a Wb throws ClassCastException.
        switch (this.type) {
            default: {
                Wb wb = (Wb)object;
                this.target.a(this.activity, wb);
                return;
            }
            case 0: {
                Wb wb = (Wb)object;
                this.target.b(this.activity, wb);
            }
        }
    }
}
