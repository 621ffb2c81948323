/*
 * Wraps lookups in a Firebase ComponentContainer as static helpers, turning a bare Class into an
 * unqualified key before each lookup. The methods share no state. They differ only in how the
 * dependency comes back: directly, deferred, behind a Provider, or as a set.
 */
package app.listeners;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Set;

public abstract class ComponentLookup {
    public static Object getOptionalService(ComponentContainer container, Qualified qualified) {
        Provider provider = container.getProvider(qualified);
        // A missing registration yields a null provider, which becomes a null result here rather
        // than an exception.
        if (provider == null) {
            return null;
        } else {
            return provider.get();
        }
    }

    public static Object getService(ComponentContainer container, Class type) {
        return container.get(Qualified.unqualified(type));
    }

    public static Deferred getDeferredService(ComponentContainer container, Class type) {
        return container.getDeferred(Qualified.unqualified(type));
    }

    public static Provider getProviderService(ComponentContainer container, Class type) {
        return container.getProvider(Qualified.unqualified(type));
    }

    public static Set getSetProviderService(ComponentContainer container, Qualified qualified) {
        // Resolves the set provider at once, so the caller gets the current set rather than a
        // Provider to query later.
        return (Set) container.setOfProvider(qualified).get();
    }

    public static Set getSetService(ComponentContainer container, Class type) {
        return container.setOf(Qualified.unqualified(type));
    }

    public static Provider getSetProviderServiceByClass(ComponentContainer container, Class type) {
        return container.setOfProvider(Qualified.unqualified(type));
    }
}
