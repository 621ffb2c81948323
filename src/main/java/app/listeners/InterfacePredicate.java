/*
 * Guava predicate that is true when the given Class is an interface. Input that is not a Class
 * throws ClassCastException.
 */
package app.listeners;

import com.google.common.base.Predicate;

public final class InterfacePredicate
implements Predicate {
    @Override
    public final boolean apply(Object object) {
        return ((Class)object).isInterface();
    }
}
