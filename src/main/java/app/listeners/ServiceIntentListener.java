/*
 * Forwards each received Intent, together with the observer captured at construction, to one of
 * two Kc callbacks.
 */
package app.listeners;

import android.content.Intent;

import io.appmetrica.analytics.impl.Kc;
import io.appmetrica.analytics.impl.L1;
import io.appmetrica.analytics.modulesapi.internal.service.ModuleServiceLifecycleObserver;

public final class ServiceIntentListener implements L1 {

    // selects which Kc callback receives the intent
    public final int kind;

    public final ModuleServiceLifecycleObserver observer;

    /**
     * The constructor takes the observer first and the kind second, so a call site that swaps them
     * will not compile.
     */
    public ServiceIntentListener(ModuleServiceLifecycleObserver moduleServiceLifecycleObserver, int i) {
        this.kind = i;
        this.observer = moduleServiceLifecycleObserver;
    }

    @Override
    public final void a(Intent intent) {
        int i = this.kind;
        ModuleServiceLifecycleObserver moduleServiceLifecycleObserver = this.observer;
        // Kind 0 routes to Kc.a; every other value, negatives included, routes to Kc.b, so no kind
        // is rejected.
        switch (i) {
            case 0:
                Kc.a(moduleServiceLifecycleObserver, intent);
                return;
            default:
                Kc.b(moduleServiceLifecycleObserver, intent);
                return;
        }
    }
}
