package com.zalrotra.receivers

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.zalrotra.common.Utilities
import com.zalrotra.services.WeatherUpdateWorker
import com.zalrotra.utilities.Prefs
import java.util.concurrent.TimeUnit

/** Starts the periodic weather download when the user picks a new update interval. */
object WeatherUpdateUtilities {

    /** Same unique name as the work scheduled at start-up, so this replaces its period. */
    private const val WEATHER_UPDATES_WORK = "weather_updates"

    /**
     * Downloads the weather every [minutes] (at least 15, WorkManager's minimum) while a network
     * is available. [prefs] is not read: the new interval is passed before it is stored.
     */
    @Suppress("UNUSED_PARAMETER")
    fun scheduleWeatherUpdates(context: Context, prefs: Prefs, minutes: Int) {
        // Logs the requested value, before clamping.
        Utilities.log(context, "[wpd] [wuw] scheduling weather updates every $minutes min")
        // Values of 15 or less, including zero and negatives, run every 15 minutes.
        val request = PeriodicWorkRequestBuilder<WeatherUpdateWorker>(
            minutes.toLong().coerceAtLeast(15L), TimeUnit.MINUTES
        ).setConstraints(
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        ).build()
        // UPDATE changes the period and constraint of the existing work under this name without
        // cancelling it.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WEATHER_UPDATES_WORK, ExistingPeriodicWorkPolicy.UPDATE, request
        )
    }
}
