/*
 * Supplies a Cursor on demand: each get call runs the stored function on the database and casts
 * its result to Cursor.
 */
package app.listeners

import android.database.Cursor
import com.yandex.div.storage.database.DatabaseOpenHelper
import javax.inject.Provider

class CursorProvider(
    private val database: DatabaseOpenHelper.Database,
    private val func: (DatabaseOpenHelper.Database) -> Any?
) : Provider<Cursor> {
    override fun get(): Cursor {
        return func(database) as Cursor
    }
}
