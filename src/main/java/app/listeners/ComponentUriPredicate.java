/*
 * Predicate whose test either compares a candidate with a stored ComponentName or matches a
 * candidate Uri against a stored UriMatcher, depending on kind. Its composition methods hand this
 * instance to PredicateFactory so the result can be combined with other predicates.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class ComponentUriPredicate implements Predicate
{
    public final int kind;
    /**
     * Holds a ComponentName when kind is 0 and a UriMatcher otherwise; a mismatch makes test throw
     * ClassCastException.
     */
    public final Object target;

    public ComponentUriPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        int kind = this.kind;
        return PredicateFactory.andPredicates(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final Predicate negate() {
        int kind = this.kind;
        // Both branches build the same negation, so kind has no effect here.
        switch (kind) {
            case 0:
                return PredicateFactory.negatePredicate(this);
            default:
                return PredicateFactory.negatePredicate(this);
        }
    }

    @Override // androidx.core.util.Predicate
    public final Predicate or(Predicate predicate) {
        int kind = this.kind;
        return PredicateFactory.orPredicates(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object object) {
        int kind = this.kind;
        Object obj = this.target;
        // For kind 0, ComponentName equality on package and class name decides; any other kind
        // delegates Uri matching to UriMatcherCompat.
        switch (kind) {
            case 0:
                return ((ComponentName) obj).equals((ComponentName) object);
            default:
                return UriMatcherCompat.a((UriMatcher) obj, (Uri) object);
        }
    }
}
