/*
 * A Predicate that checks an Activity or an Intent against a stored Set through static
 * EmbeddingAdapter helpers, with the int from the constructor picking which one.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import androidx.window.embedding.EmbeddingAdapter;

import java.util.Set;
import java.util.function.Predicate;

public final class ActivityIntentPredicate implements Predicate {

    /**
     * 0 casts the tested value to Activity and any other value casts it to Intent, so the wrong
     * kind throws ClassCastException.
     */
    public final int type;
    public final Set filters;

    public ActivityIntentPredicate(Set set, int i) {
        type = i;
        filters = set;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (type) {
            case 0:
                return EmbeddingAdapter.a(filters, (Activity) obj);
            default:
                return EmbeddingAdapter.e(filters, (Intent) obj);
        }
    }
}
