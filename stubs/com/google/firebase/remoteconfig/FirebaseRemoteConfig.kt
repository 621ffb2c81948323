// Stand-in for the Firebase Remote Config SDK, which no package registry serves to this build.
// It covers only what the app calls: getInstance, the in-app defaults, fetchAndActivate and the
// typed getters. There is no server: a fetch activates only the values that a run on this machine
// publishes for it ([publish]), so otherwise the values served are the defaults.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * One process-wide instance, as with the SDK. Values are looked up the SDK's way: an activated
 * (fetched) value first, then the default set through [setDefaultsAsync], then the type's static
 * value (false, 0, "").
 */
class FirebaseRemoteConfig private constructor() {

    /** The activated values: those published when [fetchAndActivate] last ran. */
    @Volatile
    private var activated: Map<String, String> = emptyMap()

    /** Defaults as strings, replaced as a whole by each [setDefaultsAsync]. */
    @Volatile
    private var defaults: Map<String, String> = emptyMap()

    /**
     * Replaces the in-app defaults. As in the SDK, a ByteArray is read as UTF-8 text and any other
     * value through toString. The returned task is already complete.
     */
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        defaults.mapValues { (_, value) ->
            if (value is ByteArray) String(value, Charsets.UTF_8) else value.toString()
        }.also { this.defaults = it }
        return Tasks.forResult(null)
    }

    /**
     * Fetches and activates the server's values: here the [publish]ed ones. The task completes at
     * once, with true when that changed the activated values.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val changed = published != activated
        activated = published
        return Tasks.forResult(changed)
    }

    /**
     * "1", "true", "t", "yes", "y", "on" read as true and "0", "false", "f", "no", "n", "off", ""
     * as false (ignoring case); a value that is neither is skipped for the next source.
     */
    fun getBoolean(key: String): Boolean {
        for (value in sources(key)) {
            if (TRUE_PATTERN.matches(value)) return true
            if (FALSE_PATTERN.matches(value)) return false
        }
        return DEFAULT_VALUE_FOR_BOOLEAN
    }

    /** A value that does not parse as a Long is skipped for the next source. */
    fun getLong(key: String): Long {
        for (value in sources(key)) {
            value.toLongOrNull()?.let { return it }
        }
        return DEFAULT_VALUE_FOR_LONG
    }

    fun getString(key: String): String =
        sources(key).firstOrNull() ?: DEFAULT_VALUE_FOR_STRING

    /** The key's activated value, then its default, leaving out the sources that lack it. */
    private fun sources(key: String): List<String> =
        listOfNotNull(activated[key], defaults[key])

    companion object {
        private const val DEFAULT_VALUE_FOR_BOOLEAN = false
        private const val DEFAULT_VALUE_FOR_LONG = 0L
        private const val DEFAULT_VALUE_FOR_STRING = ""

        private val TRUE_PATTERN = Regex("^(1|true|t|yes|y|on)$", RegexOption.IGNORE_CASE)
        private val FALSE_PATTERN = Regex("^(0|false|f|no|n|off|)$", RegexOption.IGNORE_CASE)

        private val shared by lazy { FirebaseRemoteConfig() }

        /** The values the server holds for the next fetch; none, unless a run publishes some. */
        @Volatile
        private var published: Map<String, String> = emptyMap()

        /** Publishes [values] as the server's, as a Remote Config server does; the next fetch activates them. */
        @JvmStatic
        fun publish(values: Map<String, String>) {
            published = values
        }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
