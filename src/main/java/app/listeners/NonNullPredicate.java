/*
 * Filters out nulls. Selector 0 accepts any non-null string. Any other selector accepts a map
 * entry whose key is not null, whatever its value.
 */
package app.listeners;

import com.google.common.base.Predicate;

import java.util.Map;

public final class NonNullPredicate implements Predicate {

    public final int kind;

    public NonNullPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object obj) {
        switch (this.kind) {
            case 0:
                return (String) obj != null;
            default:
                // A null entry throws NullPointerException here, because getKey is called on it.
                return ((Map.Entry) obj).getKey() != null;
        }
    }
}
