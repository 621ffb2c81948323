/*
 * Predicate that tests a candidate against a stored string, either by plain string equality or
 * through an IntentSanitizer.Builder helper that compares a Uri or ComponentName with that string.
 * The mode fixed at construction decides the candidate type and the comparison; composition
 * delegates to PredicateFactory.
 */
package app.listeners;

import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class SanitizerPredicate implements Predicate
{
    public final int mode;
    /**
     * Either compared directly or handed to a helper; in the equality modes a null value throws
     * NullPointerException.
     */
    public final String value;

    public SanitizerPredicate(String value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        int mode = this.mode;
        return PredicateFactory.andPredicates(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final Predicate negate() {
        int mode = this.mode;
        return PredicateFactory.negatePredicate(this);
    }

    @Override // androidx.core.util.Predicate
    public final Predicate or(Predicate predicate) {
        int mode = this.mode;
        return PredicateFactory.orPredicates(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object object) {
        int mode = this.mode;
        String value = this.value;
        // Modes 1, 2, 4 and 5 are exact, case-sensitive equality, so "Foo" does not match "foo".
        // Modes 0, 3, 7 and any unlisted value take a Uri; mode 6 takes a ComponentName.
        switch (mode) {
            case 0:
                return IntentSanitizer.Builder.g((Uri) object, value);
            case 1:
                // String.equals with a null candidate returns false rather than throwing.
                return value.equals((String) object);
            case 2:
                return value.equals((String) object);
            case 3:
                return IntentSanitizer.Builder.n((Uri) object, value);
            case 4:
                return value.equals((String) object);
            case 5:
                return value.equals((String) object);
            case 6:
                return IntentSanitizer.Builder.m(value, (ComponentName) object);
            case 7:
                return IntentSanitizer.Builder.k((Uri) object, value);
            default:
                return IntentSanitizer.Builder.c((Uri) object, value);
        }
    }
}
