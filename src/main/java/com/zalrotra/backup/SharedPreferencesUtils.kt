package com.zalrotra.backup

import android.content.Context
import android.net.Uri
import android.util.AtomicFile
import android.util.Xml
import androidx.preference.PreferenceManager
import com.zalrotra.utilities.Prefs
import java.io.File
import timber.log.Timber

/**
 * Backup of the app's settings in the app's private files, so settings that were reset can be
 * put back. The file uses the SharedPreferences XML form, which [Prefs.importFromUri] reads.
 */
object SharedPreferencesUtils {

    /** Held by every backup and restore; callers hold it too around their own check-then-act. */
    @JvmField
    val lock = Any()

    private const val BACKUP_DIR = "backup"
    private const val BACKUP_FILE = "settings_backup.xml"
    private const val KEY_VERSION_CODE = "last_backup_version_code"

    /** Full path of the backup file. */
    @JvmStatic
    fun getBackupFileName(context: Context): String =
        File(File(context.filesDir, BACKUP_DIR), BACKUP_FILE).absolutePath

    /**
     * Writes all current settings to the backup file, after storing [versionCode] as
     * "last_backup_version_code" so the settings (and the backup) are marked as written. Returns
     * false when the file could not be written.
     */
    @JvmStatic
    fun backupSettings(context: Context, prefs: Prefs, versionCode: Int): Boolean =
        synchronized(lock) {
            // The version is stored before the snapshot is taken, so the backup holds it too.
            prefs.putInt(versionCode, KEY_VERSION_CODE)
            val file = File(getBackupFileName(context))
            // The "backup" folder may not exist yet.
            file.parentFile?.mkdirs()
            // AtomicFile writes a new file and swaps it in only on finishWrite. A failed write
            // keeps the previous backup whole.
            val atomicFile = AtomicFile(file)
            val out = try {
                // If the file cannot be opened, the method returns false, and the version stays
                // stored.
                atomicFile.startWrite()
            } catch (e: Exception) {
                Timber.e(e, "[prefs] backup file not writable")
                return@synchronized false
            }
            try {
                writeMap(out, PreferenceManager.getDefaultSharedPreferences(context).all)
                atomicFile.finishWrite(out)
                Timber.d("[prefs] settings backed up, version $versionCode")
                true
            } catch (e: Exception) {
                // failWrite discards the partial file.
                atomicFile.failWrite(out)
                Timber.e(e, "[prefs] backup failed")
                false
            }
        }

    /** Same as [backupSettings]. */
    @JvmStatic
    fun backup(context: Context, prefs: Prefs, versionCode: Int): Boolean =
        backupSettings(context, prefs, versionCode)

    /**
     * Puts the settings of the backup file back over the current ones; settings the file does
     * not hold are kept. Returns false when there is no backup or it could not be read.
     */
    @JvmStatic
    fun restoreSettings(context: Context, prefs: Prefs): Boolean = synchronized(lock) {
        val file = File(getBackupFileName(context))
        // With no backup, false comes back and the settings are left untouched.
        if (!file.exists()) {
            return@synchronized false
        }
        val restored = prefs.importFromUri(Uri.fromFile(file))
        Timber.d("[prefs] settings restored: $restored")
        restored
    }

    /**
     * Values of any other type, null among them, are left out of the file.
     */
    private fun writeMap(out: java.io.OutputStream, values: Map<String, *>) {
        val xml = Xml.newSerializer()
        xml.setOutput(out, "UTF-8")
        // The document is written in the same form as a SharedPreferences XML file, which is what
        // makes it importable.
        xml.startDocument("UTF-8", true)
        xml.startTag(null, "map")
        for ((key, value) in values) {
            when (value) {
                is String -> xml.startTag(null, "string").attribute(null, "name", key)
                    .text(value).endTag(null, "string")
                is Set<*> -> {
                    xml.startTag(null, "set").attribute(null, "name", key)
                    // Set members that are not strings are dropped.
                    for (item in value.filterIsInstance<String>()) {
                        xml.startTag(null, "string").text(item).endTag(null, "string")
                    }
                    xml.endTag(null, "set")
                }
                is Boolean, is Int, is Long, is Float -> {
                    val tag = when (value) {
                        is Boolean -> "boolean"
                        is Int -> "int"
                        is Long -> "long"
                        else -> "float"
                    }
                    // The value is written as toString text, for example "1.5" for a float or
                    // "true" for a boolean.
                    xml.startTag(null, tag).attribute(null, "name", key)
                        .attribute(null, "value", value.toString()).endTag(null, tag)
                }
            }
        }
        xml.endTag(null, "map")
        xml.endDocument()
        // This pushes the serializer's buffered output into the stream before finishWrite
        // completes the file.
        out.flush()
    }
}
