/*
 * Wraps one of two static r methods as a FunctionWithThrowable. The provider captured at
 * construction and the LocationManager passed to apply reach that method, and its return value
 * comes back unchanged.
 */
package app.listeners;

import android.location.LocationManager;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;

// Applies one of two location handlers to the LocationManager, chosen by kind.
public final class LocationProviderAdapter implements FunctionWithThrowable {
    public final int kind;
    public final io.appmetrica.analytics.location.impl.r provider;

    public LocationProviderAdapter(io.appmetrica.analytics.location.impl.r provider, int kind) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 0 calls r.a and any other kind calls r.b. In both branches the argument is cast to
        // LocationManager first.
        switch (this.kind) {
            case 0:
                return io.appmetrica.analytics.location.impl.r.a(this.provider, (LocationManager) obj);
            default:
                return io.appmetrica.analytics.location.impl.r.b(this.provider, (LocationManager) obj);
        }
    }
}
