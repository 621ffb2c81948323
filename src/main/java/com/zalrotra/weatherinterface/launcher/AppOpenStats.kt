package com.zalrotra.weatherinterface.launcher

import com.zalrotra.utilities.Prefs
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Keeps app open ad load statistics in Prefs: how many loads succeeded and failed, and the
 * average load time of the successful ones.
 */
@Singleton
class AppOpenStats @Inject constructor(private val prefs: Prefs) {

    /**
     * Records one load. [elapsedMs] is the time between the launch and the result; the launcher
     * passes start minus now, so only its magnitude is used.
     */
    fun record(elapsedMs: Long, loaded: Boolean) {
        val ms = Math.abs(elapsedMs)
        Timber.d("[aoa] [stats] %s after %d ms", if (loaded) "loaded" else "failed", ms)
        if (loaded) {
            // The average is recomputed from the stored total and count, not from the last
            // average. For example, loads of 300 and 501 ms store total 801, count 2 and average
            // 400, because integer division drops the remainder.
            val count = prefs.getInt(0, KEY_LOADED) + 1
            val totalMs = prefs.getLong(0L, KEY_LOAD_TIME_TOTAL) + ms
            prefs.putInt(count, KEY_LOADED)
            prefs.putLong(KEY_LOAD_TIME_TOTAL, totalMs)
            prefs.putLong(KEY_LOAD_TIME_AVERAGE, totalMs / count)
        } else {
            // A failure only raises its own count, so the total and average cover successful loads
            // alone.
            prefs.putInt(prefs.getInt(0, KEY_FAILED) + 1, KEY_FAILED)
        }
        // This is written for failures too, so it holds the time of the last attempt.
        prefs.putLong(KEY_LAST_LOAD_TIME, ms)
    }

    private companion object {
        const val KEY_LOADED = "aoa_loaded_count"
        const val KEY_FAILED = "aoa_failed_count"
        const val KEY_LOAD_TIME_TOTAL = "aoa_load_time_total_ms"
        const val KEY_LOAD_TIME_AVERAGE = "aoa_load_time_avg_ms"
        const val KEY_LAST_LOAD_TIME = "aoa_last_load_time_ms"
    }
}
