package com.zalrotra.utilities

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Xml
import androidx.preference.PreferenceManager
import dagger.hilt.android.qualifiers.ApplicationContext
import org.xmlpull.v1.XmlPullParser
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Typed access to the app's default SharedPreferences.
 *
 * Global settings live under their plain key. A widget-scoped setting is stored under the global
 * key followed by "_" and the widget id, so "timeColor" of widget 12 is "timeColor_12" (the same
 * form as "WIDGET_SKIN_ID_12" and "WIDGET_PREMIUM_12"). Int getters take the default before the
 * key and int setters the value before the key; the other types take the key first.
 *
 * Reads are lenient about the stored type: a value written by a ListPreference as text is still
 * returned by getInt, and a missing or unreadable value gives the default.
 */
@Singleton
class Prefs @Inject constructor(@ApplicationContext context: Context) {

    /**
     * Holding the application context keeps an Activity from being retained. The given context is
     * used when it has none.
     */
    private val appContext: Context = context.applicationContext ?: context

    /**
     * This is the default file the preference screens use, so both read the same values.
     */
    private val sharedPreferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(appContext)

    init {
        // The first instance, whether built by Hilt or by getInstance, becomes the shared one.
        synchronized(Prefs::class.java) {
            // The comparison is by identity. A later instance over the same application context
            // does not replace the shared one; an instance over a different context does.
            if (instance?.appContext !== appContext) {
                instance = this
            }
        }
    }

    /**
     * The id is used as is, so widget -1 gives "timeColor_-1".
     */
    private fun widgetKey(widgetId: Int, key: String): String = "${key}_$widgetId"

    /**
     * apply makes the change visible in memory at once and writes to disk in the background, with
     * no result.
     */
    private fun edit(block: SharedPreferences.Editor.() -> Unit) {
        val editor = sharedPreferences.edit()
        editor.block()
        editor.apply()
    }

    /** The stored value of any type, or null; used when a typed read fails. */
    private fun rawValue(key: String): Any? = try {
        // This reads the whole map, so it is used only after a typed read has failed.
        sharedPreferences.all[key]
    } catch (e: Exception) {
        null
    }

    private fun readBooleanValue(key: String, default: Boolean): Boolean {
        return try {
            sharedPreferences.getBoolean(key, default)
        } catch (e: ClassCastException) {
            // Only exact "true" or "false" parse as text; otherwise integers count, nonzero
            // meaning true. So "1" gives true, "0" false, "yes" the default.
            when (val v = rawValue(key)) {
                is String -> v.trim().toBooleanStrictOrNull()
                    ?: v.trim().toIntOrNull()?.let { it != 0 }
                    ?: default
                is Number -> v.toInt() != 0
                else -> default
            }
        }
    }

    private fun readIntValue(key: String, default: Int): Int {
        return try {
            sharedPreferences.getInt(key, default)
        } catch (e: ClassCastException) {
            // "12.7" gives 12, true gives 1. A stored Long is truncated: 4294967297 becomes 1.
            when (val v = rawValue(key)) {
                is String -> v.trim().toIntOrNull() ?: v.trim().toFloatOrNull()?.toInt() ?: default
                is Number -> v.toInt()
                is Boolean -> if (v) 1 else 0
                else -> default
            }
        }
    }

    private fun readLongValue(key: String, default: Long): Long {
        return try {
            sharedPreferences.getLong(key, default)
        } catch (e: ClassCastException) {
            // Text must be a whole number: "12.5" gives the default, while a stored Float of 12.9
            // gives 12.
            when (val v = rawValue(key)) {
                is String -> v.trim().toLongOrNull() ?: default
                is Number -> v.toLong()
                else -> default
            }
        }
    }

    private fun readFloatValue(key: String, default: Float): Float {
        return try {
            sharedPreferences.getFloat(key, default)
        } catch (e: ClassCastException) {
            // A decimal comma is accepted, so "1,5" gives 1.5; "1.000,5" gives the default.
            when (val v = rawValue(key)) {
                is String -> v.trim().replace(',', '.').toFloatOrNull() ?: default
                is Number -> v.toFloat()
                else -> default
            }
        }
    }

    private fun readStringValue(key: String, default: String): String {
        return try {
            // With a non-null default, the elvis only satisfies the platform's nullable return
            // type.
            sharedPreferences.getString(key, default) ?: default
        } catch (e: ClassCastException) {
            // Other types become text: Int 12 gives "12", true gives "true", and a set is joined
            // with commas in its iteration order.
            when (val v = rawValue(key)) {
                null -> default
                is Set<*> -> v.joinToString(",")
                else -> v.toString()
            }
        }
    }

    private fun writeString(key: String, value: String?) = edit {
        // A null value removes the key, as SharedPreferences does.
        if (value == null) remove(key) else putString(key, value)
    }

    private fun writeIntValue(key: String, value: Int) = edit { putInt(key, value) }

    private fun writeBooleanValue(key: String, value: Boolean) = edit { putBoolean(key, value) }

    private fun writeLongValue(key: String, value: Long) = edit { putLong(key, value) }

    /**
     * Checks only the exact key: a widget copy such as "key_12" does not count for "key".
     */
    fun contains(key: String): Boolean = sharedPreferences.contains(key)

    // region boolean

    fun getBoolean(key: String, default: Boolean): Boolean = readBooleanValue(key, default)

    fun getBoolean(widgetId: Int, key: String, default: Boolean): Boolean =
        readBooleanValue(widgetKey(widgetId, key), default)

    fun getWidgetBoolean(widgetId: Int, key: String, default: Boolean): Boolean =
        readBooleanValue(widgetKey(widgetId, key), default)

    fun readBoolean(key: String, default: Boolean): Boolean = readBooleanValue(key, default)

    fun setBoolean(key: String, value: Boolean) = writeBooleanValue(key, value)

    fun setBoolean(widgetId: Int, key: String, value: Boolean) =
        writeBooleanValue(widgetKey(widgetId, key), value)

    fun putBoolean(key: String, value: Boolean) = writeBooleanValue(key, value)

    fun saveBoolean(key: String, value: Boolean) = writeBooleanValue(key, value)

    fun writeBoolean(key: String, value: Boolean) = writeBooleanValue(key, value)

    fun putWidgetBoolean(widgetId: Int, key: String, value: Boolean) =
        writeBooleanValue(widgetKey(widgetId, key), value)

    // endregion

    // region int

    fun getInt(default: Int, key: String): Int = readIntValue(key, default)

    /**
     * With three arguments the first Int is the widget id: getInt(12, 0, "timeColor") reads
     * "timeColor_12" with default 0.
     */
    fun getInt(widgetId: Int, default: Int, key: String): Int =
        readIntValue(widgetKey(widgetId, key), default)

    /** The global value, for callers that otherwise work with one widget's settings. */
    fun getGlobalInt(default: Int, key: String): Int = readIntValue(key, default)

    fun readInt(default: Int, key: String): Int = readIntValue(key, default)

    fun getWidgetInt(widgetId: Int, default: Int, key: String): Int =
        readIntValue(widgetKey(widgetId, key), default)

    fun setInt(value: Int, key: String) = writeIntValue(key, value)

    /**
     * setInt(12, 5, "timeColor") writes 5 under "timeColor_12".
     */
    fun setInt(widgetId: Int, value: Int, key: String) =
        writeIntValue(widgetKey(widgetId, key), value)

    fun putInt(value: Int, key: String) = writeIntValue(key, value)

    fun putInt(widgetId: Int, value: Int, key: String) =
        writeIntValue(widgetKey(widgetId, key), value)

    fun saveInt(value: Int, key: String) = writeIntValue(key, value)

    fun writeInt(value: Int, key: String) = writeIntValue(key, value)

    fun setWidgetInt(widgetId: Int, value: Int, key: String) =
        writeIntValue(widgetKey(widgetId, key), value)

    fun putWidgetInt(widgetId: Int, value: Int, key: String) =
        writeIntValue(widgetKey(widgetId, key), value)

    fun saveWidgetInt(widgetId: Int, value: Int, key: String) =
        writeIntValue(widgetKey(widgetId, key), value)

    /**
     * The widget's theme number, kept as text under the widget-scoped "theme" key; [default] when
     * none is stored or it is not a number.
     */
    fun getWidgetTheme(widgetId: Int, default: Int): Int =
        readStringValue(widgetKey(widgetId, "theme"), "").trim().toIntOrNull() ?: default

    // endregion

    // region long and float

    fun getLong(default: Long, key: String): Long = readLongValue(key, default)

    fun setLong(key: String, value: Long) = writeLongValue(key, value)

    fun putLong(key: String, value: Long) = writeLongValue(key, value)

    fun saveLong(key: String, value: Long) = writeLongValue(key, value)

    fun writeLong(key: String, value: Long) = writeLongValue(key, value)

    fun getFloat(default: Float, key: String): Float = readFloatValue(key, default)

    /** A null value removes the key. */
    fun putFloat(value: Float?, key: String) = edit {
        // This is the Editor's putFloat inside the edit block, not this class's own.
        if (value == null) remove(key) else putFloat(key, value)
    }

    // endregion

    // region string

    fun getString(key: String, default: String): String = readStringValue(key, default)

    fun getString(widgetId: Int, key: String, default: String): String =
        readStringValue(widgetKey(widgetId, key), default)

    fun getWidgetString(widgetId: Int, key: String, default: String): String =
        readStringValue(widgetKey(widgetId, key), default)

    fun get(key: String, default: String): String = readStringValue(key, default)

    fun put(key: String, value: String?) = writeString(key, value)

    fun setString(key: String, value: String?) = writeString(key, value)

    fun setString(widgetId: Int, key: String, value: String?) =
        writeString(widgetKey(widgetId, key), value)

    fun putString(key: String, value: String?) = writeString(key, value)

    fun setWidgetString(widgetId: Int, key: String, value: String?) =
        writeString(widgetKey(widgetId, key), value)

    // endregion

    /** Removes one widget's copy of [key]; the global value is kept. */
    fun remove(widgetId: Int, key: String) = edit { remove(widgetKey(widgetId, key)) }

    /**
     * Stores [uri] as the widget background image ("widgetBackImage") after checking that the
     * image can be opened. The caller keeps a persistable read grant on the Uri, so the stored
     * value stays readable after a restart.
     */
    fun saveBackgroundImage(uri: Uri): Boolean {
        return try {
            // A Uri that yields no stream returns false, and nothing is stored.
            val stream = appContext.contentResolver.openInputStream(uri) ?: return false
            // Reading one byte proves the image can be opened. An empty stream still passes,
            // because read returns -1 without throwing.
            stream.use { it.read() }
            // Stored only after the read succeeded. A failure, including a lost grant, leaves the
            // old value.
            writeString("widgetBackImage", uri.toString())
            true
        } catch (e: Exception) {
            Timber.e(e, "[prefs] background image not readable: %s", uri)
            false
        }
    }

    /**
     * Imports settings from a backup file in the SharedPreferences XML form (a <map> of <string>,
     * <boolean>, <int>, <long>, <float> and <set> entries). Keys in the file overwrite the current
     * values; other keys are kept. Returns false when the file cannot be read or holds no entry,
     * in which case nothing is changed.
     */
    fun importFromUri(uri: Uri): Boolean {
        // The whole file is parsed before any edit, so a file that fails midway changes nothing.
        val entries = try {
            appContext.contentResolver.openInputStream(uri)?.use { input ->
                val parser = Xml.newPullParser()
                // A null encoding lets the parser take it from the XML declaration.
                parser.setInput(input, null)
                parseMap(parser)
            }
        } catch (e: Exception) {
            Timber.e(e, "[prefs] settings import failed: %s", uri)
            null
        }
        // A file with no usable entry is treated like an unreadable one.
        if (entries.isNullOrEmpty()) {
            return false
        }
        // One editor, so all imported values are written in a single commit.
        val editor = sharedPreferences.edit()
        for ((key, value) in entries) {
            when (value) {
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
            }
        }
        // commit rather than apply, so the result reports whether the values were written.
        return editor.commit()
    }

    /**
     * Unknown tags, entries without a name and unparsable values are skipped. For a repeated name
     * the later value wins, but the key keeps its first position.
     */
    private fun parseMap(parser: XmlPullParser): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            // Depth 2 means direct children of the root <map>. The <string> items inside a <set>
            // are deeper and are consumed by readSet.
            if (event == XmlPullParser.START_TAG && parser.depth == 2) {
                val tag = parser.name
                val name = parser.getAttributeValue(null, "name")
                // The value attribute serves every type except string and set, which carry their
                // content as text or children.
                val attrValue = parser.getAttributeValue(null, "value")
                if (name != null) {
                    val value: Any? = when (tag) {
                        "string" -> readText(parser)
                        "boolean" -> attrValue?.toBooleanStrictOrNull()
                        "int" -> attrValue?.toIntOrNull()
                        "long" -> attrValue?.toLongOrNull()
                        "float" -> attrValue?.toFloatOrNull()
                        "set" -> readSet(parser)
                        else -> null
                    }
                    if (value != null) {
                        result[name] = value
                    }
                }
            }
            event = parser.next()
        }
        return result
    }

    /** Text of the current element; leaves the parser on its end tag. */
    private fun readText(parser: XmlPullParser): String {
        val text = StringBuilder()
        var event = parser.next()
        // The string element holds text only, so the first end tag is its own.
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.TEXT) {
                text.append(parser.text)
            }
            event = parser.next()
        }
        return text.toString()
    }

    private fun readSet(parser: XmlPullParser): Set<String> {
        val values = LinkedHashSet<String>()
        // Depth of <set> itself; the end tags of its <string> items are deeper and do not stop the
        // loop.
        val depth = parser.depth
        var event = parser.next()
        while (!(event == XmlPullParser.END_TAG && parser.depth == depth)) {
            if (event == XmlPullParser.START_TAG && parser.name == "string") {
                values.add(readText(parser))
            }
            event = parser.next()
        }
        return values
    }

    companion object {
        /**
         * Volatile so the lock-free read in getInstance sees a fully built instance.
         */
        @Volatile
        private var instance: Prefs? = null

        /** The shared instance, the same one Hilt injects once it has been created. */
        @JvmStatic
        fun getInstance(context: Context): Prefs {
            val appContext = context.applicationContext ?: context
            // Fast path without the lock when the shared instance matches this application
            // context.
            instance?.takeIf { it.appContext === appContext }?.let { return it }
            return synchronized(Prefs::class.java) {
                // Checked again under the lock. The constructor's init takes the same lock, which
                // is fine because monitors are reentrant, and registers the new instance.
                instance?.takeIf { it.appContext === appContext } ?: Prefs(appContext)
            }
        }
    }
}
