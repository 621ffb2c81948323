/*
 * SQLite cursor factory that routes cursor creation to one of two FrameworkSQLiteDatabase helpers,
 * with the stored delegate supplying the query-specific behavior.
 */
package app.listeners;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import kotlin.jvm.functions.Function4;

public final class CursorFactoryAdapter implements SQLiteDatabase.CursorFactory {
    public final int kind;
    /**
     * Must be a SupportSQLiteQuery when kind is 0 and a Function4 otherwise; the cast happens only
     * in newCursor, so a mismatch surfaces at query time as ClassCastException.
     */
    public final Object delegate;

    public CursorFactoryAdapter(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        int kind = this.kind;
        Object delegate = this.delegate;
        switch (kind) {
            case 0:
                return FrameworkSQLiteDatabase.a((SupportSQLiteQuery) delegate, database, driver, editTable, query);
            default:
                return FrameworkSQLiteDatabase.b((Function4) delegate, database, driver, editTable, query);
        }
    }
}
