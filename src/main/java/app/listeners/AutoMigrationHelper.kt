/*
 * Holds a top-level function that takes a Room auto-migration spec and its SQLite database.
 */
package app.listeners

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

fun validateMigration(spec: AutoMigrationSpec, db: SupportSQLiteDatabase) {
}
