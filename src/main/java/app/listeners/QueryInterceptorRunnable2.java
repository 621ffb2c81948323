/*
 * Runnable that forwards a query, together with its interceptor program, to
 * QueryInterceptorDatabase. run passes the captured database, query and program to the static j
 * for mode 0 and to a for any other mode. The constructor takes the query before the program, and
 * both static calls receive them in that same order after the database.
 */
package app.listeners;

import androidx.room.QueryInterceptorDatabase;
import androidx.room.QueryInterceptorProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class QueryInterceptorRunnable2 implements Runnable {
    public final int mode;
    public final QueryInterceptorDatabase database;
    public final SupportSQLiteQuery query;
    public final QueryInterceptorProgram program;

    public QueryInterceptorRunnable2(QueryInterceptorDatabase queryInterceptorDatabase, SupportSQLiteQuery supportSQLiteQuery, QueryInterceptorProgram queryInterceptorProgram, int mode) {
        this.mode = mode;
        this.database = queryInterceptorDatabase;
        this.query = supportSQLiteQuery;
        this.program = queryInterceptorProgram;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        QueryInterceptorDatabase queryInterceptorDatabase = this.database;
        QueryInterceptorProgram queryInterceptorProgram = this.program;
        SupportSQLiteQuery supportSQLiteQuery = this.query;
        switch (mode) {
            case 0:
                QueryInterceptorDatabase.j(queryInterceptorDatabase, supportSQLiteQuery, queryInterceptorProgram);
                return;
            default:
                QueryInterceptorDatabase.a(queryInterceptorDatabase, supportSQLiteQuery, queryInterceptorProgram);
                return;
        }
    }
}
