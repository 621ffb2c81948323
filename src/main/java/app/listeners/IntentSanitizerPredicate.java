/*
 * Predicate over parts of an Intent, such as strings, URIs, component names and clip data, whose
 * type number chooses one IntentSanitizer.Builder check to run. Composition through and, or and
 * negate is delegated to PredicateFactory, so combined predicates come from there rather than from
 * this class.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentSanitizerPredicate implements Predicate {
    // Selects which sanitizer check this predicate runs.
    public final int type;

    public IntentSanitizerPredicate(int type) {
        this.type = type;
    }

    @Override
    public final Predicate and(Predicate predicate) {
        return PredicateFactory.andPredicates(this, predicate);
    }

    @Override
    public final Predicate negate() {
        switch (this.type) {
            case 0: return PredicateFactory.negatePredicate(this);
            case 1: return PredicateFactory.negatePredicate(this);
            case 2: return PredicateFactory.negatePredicate(this);
            case 3: return PredicateFactory.negatePredicate(this);
            case 4: return PredicateFactory.negatePredicate(this);
            case 5: return PredicateFactory.negatePredicate(this);
            case 6: return PredicateFactory.negatePredicate(this);
            case 7: return PredicateFactory.negatePredicate(this);
            case 8: return PredicateFactory.negatePredicate(this);
            case 9: return PredicateFactory.negatePredicate(this);
            case 10: return PredicateFactory.negatePredicate(this);
            default: return PredicateFactory.negatePredicate(this);
        }
    }

    @Override
    public final Predicate or(Predicate predicate) {
        return PredicateFactory.orPredicates(this, predicate);
    }

    @Override
    public final boolean test(Object object) {
        switch (this.type) {
            case 0: return IntentSanitizer.Builder.f(object);
            case 1: return IntentSanitizer.Builder.l(object);
            case 2: return IntentSanitizer.Builder.e((String) object);
            case 3: return IntentSanitizer.Builder.i((Uri) object);
            case 4: return IntentSanitizer.Builder.a((String) object);
            case 5: return IntentSanitizer.Builder.j((String) object);
            case 6: return IntentSanitizer.Builder.h((String) object);
            case 7: return IntentSanitizer.Builder.o((ComponentName) object);
            case 8: return IntentSanitizer.Builder.b((Uri) object);
            case 9: return IntentSanitizer.Builder.q((ClipData) object);
            case 10: return IntentSanitizer.Builder.d((ComponentName) object);
            default: return PredicateFactory.testBoolean(object);
        }
    }
}
