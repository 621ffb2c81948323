/*
 * Lets a single class stand in for several Firebase ComponentFactory lambdas. The stored target
 * and kind are fixed, and each create call forwards the target and the container to one Component
 * static method and returns its result.
 */
package app.listeners;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

// Creates a component through one of several Component factories, chosen by kind.
public final class ComponentFactoryAdapter implements ComponentFactory {
    public final int kind;
    public final Object target;
    
    public ComponentFactoryAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Kind 0 goes to Component.d, 1 to a, 2 to b and 3 to e; any other value goes to c. The
        // target is passed untyped, so its expected type depends on the method chosen.
        switch (this.kind) {
            case 0:
                return Component.d(this.target, componentContainer);
            case 1:
                return Component.a(this.target, componentContainer);
            case 2:
                return Component.b(this.target, componentContainer);
            case 3:
                return Component.e(this.target, componentContainer);
            default:
                return Component.c(this.target, componentContainer);
        }
    }
}
