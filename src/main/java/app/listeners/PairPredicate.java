/*
 * A Predicate over android.util.Pair values that calls one of two static EmbeddingAdapter methods,
 * passing the stored adapter and Set with each pair.
 */
package app.listeners;

import android.util.Pair;

import androidx.window.embedding.EmbeddingAdapter;

import java.util.Set;
import java.util.function.Predicate;

public final class PairPredicate implements Predicate {

    /**
     * 0 selects EmbeddingAdapter.c, and any other value selects d.
     */
    public final int type;
    public final EmbeddingAdapter adapter;
    public final Set filters;

    public PairPredicate(EmbeddingAdapter embeddingAdapter, Set set, int i) {
        this.type = i;
        adapter = embeddingAdapter;
        filters = set;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (type) {
            case 0:
                return EmbeddingAdapter.c(adapter, filters, (Pair) obj);
            default:
                return EmbeddingAdapter.d(adapter, filters, (Pair) obj);
        }
    }
}
