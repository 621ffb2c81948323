/*
 * A two-mode Predicate: type 0 tests equality with a stored value, and any other type inverts a
 * stored predicate. and, or and negate build new predicates through PredicateFactory.
 */
package app.listeners;

import androidx.core.util.Predicate;

public final class PredicateWrapper implements Predicate {

    public final int type;
    /**
     * For type 0 this is the value compared against; for other types it must be a Predicate, since
     * test casts it.
     */
    public final Object value;

    public PredicateWrapper(Object obj, int i) {
        type = i;
        value = obj;
    }

    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        return PredicateFactory.andPredicates(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final Predicate negate() {
        // Both branches wrap this in a new type-1 wrapper, so negating a negation adds another
        // layer instead of unwrapping, and the test then inverts twice.
        switch (type) {
            case 0:
                return PredicateFactory.negatePredicate(this);
            default:
                return PredicateFactory.negatePredicate(this);
        }
    }

    @Override // androidx.core.util.Predicate
    public final Predicate or(Predicate predicate) {
        return PredicateFactory.orPredicates(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        switch (type) {
            case 0:
                // With a stored "x", this returns true for "x" and false for null, since equals
                // runs on the stored value.
                return PredicateFactory.valuesEqual(value, obj);
            default:
                return PredicateFactory.testNegated((Predicate) value, obj);
        }
    }
}
