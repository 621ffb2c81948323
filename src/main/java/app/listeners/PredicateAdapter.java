/*
 * androidx Predicate whose test depends on type: 0 and 1 combine two predicates through
 * PredicateFactory.testOr and testAnd, while 2, set by the Class constructor, passes a Class, a
 * predicate and the value to IntentSanitizer.Builder.p. Composition with and, or and negate is
 * delegated to PredicateFactory.
 */
package app.listeners;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate {

    public final int type;
    public final Predicate first;
    /**
     * Holds a Predicate for types 0 and 1 and a Class for type 2; test casts it to match, so a
     * mismatch throws ClassCastException.
     */
    public final Object second;

    public PredicateAdapter(Predicate predicate, Predicate predicate2, int i) {
        this.type = i;
        this.first = predicate;
        this.second = predicate2;
    }

    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        int i = this.type;
        return PredicateFactory.andPredicates(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final Predicate negate() {
        // Every branch returns the same call, so the result does not depend on type.
        switch (this.type) {
            case 0:
                return PredicateFactory.negatePredicate(this);
            case 1:
                return PredicateFactory.negatePredicate(this);
            default:
                return PredicateFactory.negatePredicate(this);
        }
    }

    @Override // androidx.core.util.Predicate
    public final Predicate or(Predicate predicate) {
        int i = this.type;
        return PredicateFactory.orPredicates(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        int i = this.type;
        Predicate predicate = this.first;
        Object obj2 = this.second;
        switch (i) {
            case 0:
                return PredicateFactory.testOr(predicate, (Predicate) obj2, obj);
            case 1:
                return PredicateFactory.testAnd(predicate, (Predicate) obj2, obj);
            default:
                return IntentSanitizer.Builder.p((Class) obj2, predicate, obj);
        }
    }

    /**
     * Fixes type to 2, so test always takes the default branch.
     */
    public PredicateAdapter(Class cls, Predicate predicate) {
        this.type = 2;
        this.second = cls;
        this.first = predicate;
    }
}
