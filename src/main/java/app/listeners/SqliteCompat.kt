/*
 * Static fallbacks for database features: write-ahead logging is reported off for any database,
 * null included.
 */
package app.listeners

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Default implementations for optional database operations.
 */
abstract class SqliteCompat {
    companion object {
        @JvmStatic
        fun isWriteAheadLoggingEnabled(db: SupportSQLiteDatabase?): Boolean = false

        @JvmStatic
        fun execSql(db: SupportSQLiteDatabase?, sql: String, bindArgs: Array<Any?>?) {
            // Executing SQL with bind arguments is unsupported here and always throws.
            throw UnsupportedOperationException()
        }
    }
}
