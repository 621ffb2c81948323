/*
 * Supplies a value from a ComponentRegistrar on demand, choosing between two static
 * ComponentRuntime factories by kind.
 */
package app.listeners;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

public final class ComponentProvider2 implements Provider {

    public final int kind;

    public final ComponentRegistrar registrar;

    public ComponentProvider2(ComponentRegistrar componentRegistrar, int i) {
        this.kind = i;
        this.registrar = componentRegistrar;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        ComponentRegistrar componentRegistrar = this.registrar;
        // Any nonzero kind, not only 1, uses the Builder variant, and kind 0 uses
        // ComponentRuntime.b. Nothing is cached, so every get() call invokes the factory again.
        if (i != 0) {
            return ComponentRuntime.Builder.a(componentRegistrar);
        }
        return ComponentRuntime.b(componentRegistrar);
    }
}
