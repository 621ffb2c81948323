/*
 * Holds a query string for a Room QueryInterceptorDatabase until run(), where kind picks which of
 * two static methods receives it.
 */
package app.listeners;

import androidx.room.QueryInterceptorDatabase;

public final class QueryInterceptorTask implements Runnable {

    public final int kind;

    public final QueryInterceptorDatabase database;

    public final String query;

    public QueryInterceptorTask(QueryInterceptorDatabase queryInterceptorDatabase, String str, int i) {
        this.kind = i;
        this.database = queryInterceptorDatabase;
        this.query = str;
    }

    @Override
    public final void run() {
        int i = this.kind;
        String str = this.query;
        QueryInterceptorDatabase queryInterceptorDatabase = this.database;
        // Kind 0 calls k, and any other value calls i. The query string is forwarded unchanged,
        // including when it is null.
        switch (i) {
            case 0:
                QueryInterceptorDatabase.k(queryInterceptorDatabase, str);
                return;
            default:
                QueryInterceptorDatabase.i(queryInterceptorDatabase, str);
                return;
        }
    }
}
