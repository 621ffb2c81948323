/*
 * Static building blocks for androidx.core.util.Predicate: factories that wrap predicates into
 * and, or, negation and equality forms, and test helpers that evaluate those forms.
 * PredicateWrapper calls back into valuesEqual and testNegated from its test method.
 */
package app.listeners;

import androidx.core.util.Predicate;

import java.util.Objects;

public abstract class PredicateFactory {
    public static Predicate andPredicates(Predicate predicate, Predicate predicate2) {
        // Only the second predicate is null-checked; the first is stored as given.
        Objects.requireNonNull(predicate2);
        return new PredicateAdapter(predicate, predicate2, 1);
    }

    public static Predicate negatePredicate(Predicate predicate) {
        return new PredicateWrapper(predicate, 1);
    }

    public static Predicate orPredicates(Predicate predicate, Predicate predicate2) {
        Objects.requireNonNull(predicate2);
        return new PredicateAdapter(predicate, predicate2, 0);
    }

    public static boolean testAnd(Predicate predicate, Predicate predicate2, Object obj) {
        // Short-circuits, so predicate2 is skipped whenever predicate returns false.
        return predicate.test(obj) && predicate2.test(obj);
    }

    public static boolean testNegated(Predicate predicate, Object obj) {
        return !predicate.test(obj);
    }

    public static boolean testOr(Predicate predicate, Predicate predicate2, Object obj) {
        // predicate2 runs only when predicate returns false.
        return predicate.test(obj) || predicate2.test(obj);
    }

    public static Predicate equalsPredicate(Object obj) {
        // A null target gets an IntentSanitizerPredicate with code 11 instead, because the
        // equality wrapper calls equals on its stored value and would throw on null.
        if (obj == null) {
            return new IntentSanitizerPredicate(11);
        }
        return new PredicateWrapper(obj, 0);
    }

    public static boolean isNullValue(Object obj) {
        return obj == null;
    }

    public static boolean valuesEqual(Object obj, Object obj2) {
        // equals is called on the first argument, which must therefore be non-null; "a" against
        // "a" gives true.
        return obj.equals(obj2);
    }

    public static Predicate negateChecked(Predicate predicate) {
        Objects.requireNonNull(predicate);
        // Relies on the predicate's own negate; for a PredicateWrapper that yields a new type-1
        // PredicateWrapper around it.
        return predicate.negate();
    }
}
