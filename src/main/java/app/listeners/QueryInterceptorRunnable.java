/*
 * Wraps one of six static calls on a QueryInterceptorDatabase in a Runnable, so the call can run
 * later on whatever thread runs it. The selector fixed at construction picks the call.
 */
package app.listeners;

import androidx.room.QueryInterceptorDatabase;

public final class QueryInterceptorRunnable implements Runnable {
    public final int selector;
    public final QueryInterceptorDatabase database;

    public QueryInterceptorRunnable(QueryInterceptorDatabase database, int selector) {
        this.selector = selector;
        this.database = database;
    }

    public final void run() {
        int selector = this.selector;
        QueryInterceptorDatabase database = this.database;
        // Selectors 0 to 4 map to l, h, e, c and g. Any other value, whether 5 or a negative,
        // calls b.
        switch (selector) {
            case 0:
                QueryInterceptorDatabase.l(database);
                return;
            case 1:
                QueryInterceptorDatabase.h(database);
                return;
            case 2:
                QueryInterceptorDatabase.e(database);
                return;
            case 3:
                QueryInterceptorDatabase.c(database);
                return;
            case 4:
                QueryInterceptorDatabase.g(database);
                return;
            default:
                QueryInterceptorDatabase.b(database);
                return;
        }
    }
}
