/*
 * A Runnable that, on run, calls one of five static QueryInterceptorStatement methods on the
 * stored statement, chosen by kind: 0 calls c, 1 calls b, 2 calls d, 3 calls e, and anything else
 * calls a.
 */
package app.listeners;

import androidx.room.QueryInterceptorStatement;

public final class StatementActionRunnable implements Runnable {
    // Selects which statement action to run.
    public final int kind;
    public final QueryInterceptorStatement statement;

    /**
     * Because kind is fixed here, running the same object again always repeats the same statement
     * action.
     */
    public StatementActionRunnable(QueryInterceptorStatement queryInterceptorStatement, int i) {
        this.kind = i;
        this.statement = queryInterceptorStatement;
    }

    @Override
    public final void run() {
        int i = this.kind;
        QueryInterceptorStatement queryInterceptorStatement = this.statement;
        switch (i) {
            case 0:
                QueryInterceptorStatement.c(queryInterceptorStatement);
                break;
            case 1:
                QueryInterceptorStatement.b(queryInterceptorStatement);
                break;
            case 2:
                QueryInterceptorStatement.d(queryInterceptorStatement);
                break;
            case 3:
                QueryInterceptorStatement.e(queryInterceptorStatement);
                break;
            // Kind 4 and any out-of-range value, negatives included, end here.
            default:
                QueryInterceptorStatement.a(queryInterceptorStatement);
                break;
        }
    }
}
