package com.zalrotra.utilities

import android.annotation.SuppressLint
import android.os.Build

/** Detects Xiaomi's MIUI system, which needs workarounds for widgets and alarms. */
object MiUiUtils {

    /**
     * Null until the first call; the result is then computed once and reused for the life of the
     * process.
     */
    private var cached: Boolean? = null

    /** True when the device runs MIUI (the system reports a MIUI version name). */
    @JvmStatic
    fun isMiUi(): Boolean {
        cached?.let { return it }
        val result = !getSystemProperty("ro.miui.ui.version.name").isNullOrEmpty() ||
            Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
        cached = result
        return result
    }

    /**
     * SystemProperties is reached by reflection. Any failure counts as no MIUI version name, and
     * the manufacturer check still decides.
     */
    @SuppressLint("PrivateApi")
    private fun getSystemProperty(key: String): String? {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java).invoke(null, key) as? String
        } catch (e: Exception) {
            null
        }
    }
}
