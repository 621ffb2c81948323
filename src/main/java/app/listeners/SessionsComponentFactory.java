/*
 * Component factory whose create method passes the component container to one of six static
 * builders on the sessions registrar, chosen by an index fixed at construction.
 */
package app.listeners;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

public final class SessionsComponentFactory implements ComponentFactory {
    public final int index;

    public SessionsComponentFactory(int index) {
        this.index = index;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        // Indices 0 to 4 map to d, a, e, b and c in that order; any other index, such as 5 or -1,
        // uses f.
        switch (this.index) {
            case 0:
                return FirebaseSessionsRegistrar.d(componentContainer);
            case 1:
                return FirebaseSessionsRegistrar.a(componentContainer);
            case 2:
                return FirebaseSessionsRegistrar.e(componentContainer);
            case 3:
                return FirebaseSessionsRegistrar.b(componentContainer);
            case 4:
                return FirebaseSessionsRegistrar.c(componentContainer);
            default:
                return FirebaseSessionsRegistrar.f(componentContainer);
        }
    }
}
