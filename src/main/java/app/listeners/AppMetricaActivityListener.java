/*
 * Adapts the activity event callback n to one of three receivers chosen by mode. The target is
 * stored as a plain Object and cast on every call, so it must be a Zj for modes 0 and 1 and an I5
 * for any other mode.
 */
package app.listeners;

import android.app.Activity;

import io.appmetrica.analytics.impl.I5;
import io.appmetrica.analytics.impl.Zj;

public final class AppMetricaActivityListener implements io.appmetrica.analytics.impl.n {
    public final int mode;
    public final Object target;

    public AppMetricaActivityListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // io.appmetrica.analytics.impl.n
    public final void a(Activity activity, io.appmetrica.analytics.impl.m event) {
        int i = this.mode;
        Object obj = this.target;
        // A mismatched target type only fails here, with a ClassCastException on the first event,
        // not at construction.
        switch (i) {
            case 0:
                ((Zj) obj).a(activity, event);
                return;
            case 1:
                ((Zj) obj).b(activity, event);
                return;
            default:
                // I5.a is static, so the target is passed in as its first argument.
                I5.a((I5) obj, activity, event);
                return;
        }
    }
}
