/*
 * Acts as a lazy Firebase Provider. Its get hands the stored source to one of two static
 * factories, chosen by the selector.
 */
package app.listeners;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentDiscovery;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallations;

public final class ComponentProvider implements Provider {
    public final int selector;
    public final Object source;

    public ComponentProvider(Object source, int selector) {
        this.selector = selector;
        this.source = source;
    }

    public final Object get() {
        int selector = this.selector;
        Object source = this.source;
        // Selector 0 needs source to be a String, and any other value needs a FirebaseApp. A wrong
        // type fails with ClassCastException, but only when get runs.
        switch (selector) {
            case 0:
                return ComponentDiscovery.a((String) source);
            default:
                return FirebaseInstallations.a((FirebaseApp) source);
        }
    }
}
