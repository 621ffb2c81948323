package com.zalrotra.receivers

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.MyLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.services.WeatherAlertUpdateWorker
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import java.util.concurrent.TimeUnit

/**
 * Schedules the app's periodic background work with WorkManager: the weather download and the
 * alert check. Both are unique work, so calling this on every start never stacks duplicates.
 */
object BackgroundJobUtilities {

    /** Unique name of the periodic weather download; the settings screen cancels it by this name. */
    private const val WEATHER_UPDATES_WORK = "weather_updates"

    /** Unique name of the periodic alert and indices check. */
    private const val WEATHER_ALERTS_WORK = "weather_alerts_updates"

    /** WorkManager runs periodic work at most every 15 minutes. */
    private const val MIN_PERIOD_MINUTES = 15L

    /** Alert check period when remote config gives none. */
    private const val DEFAULT_ALERTS_PERIOD_MINUTES = 60L

    /**
     * Schedules the weather download every "refreshPeriod" minutes (120 by default; "0" turns it
     * off and cancels the work) and the alert check at the remote alerts update interval. Work that
     * is already scheduled keeps its timing; only a changed period is applied.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun scheduleJobs(
        context: Context,
        appConfig: AppConfig,
        appSettings: AppSettings,
        myLocation: MyLocation,
        prefs: Prefs,
        rcHelper: RcHelper
    ) {
        val workManager = WorkManager.getInstance(context)
        // Both jobs need a connected network to run.
        val network = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        // A blank or non-numeric setting falls back to 120 minutes.
        val refreshMinutes = prefs.getString("refreshPeriod", "120").trim().toLongOrNull() ?: 120L
        // Zero or a negative value turns the downloads off.
        if (refreshMinutes > 0) {
            WeatherUpdateUtilities.scheduleWeatherUpdates(context, prefs, refreshMinutes.toInt())
        } else {
            Utilities.log(context, "[wpd] [wuw] weather updates off")
            // Cancelling by the unique name stops work scheduled on earlier starts.
            workManager.cancelUniqueWork(WEATHER_UPDATES_WORK)
        }

        // The worker itself checks which alerts and indices notifications are on, and returns at
        // once when notifications are disabled.
        val alertsMinutes = rcHelper.getUpdateInterval().toLong()
            .takeIf { it > 0 } ?: DEFAULT_ALERTS_PERIOD_MINUTES
        // Periods under 15 minutes are raised, so a remote value of 5 runs every 15.
        val alertsRequest = PeriodicWorkRequestBuilder<WeatherAlertUpdateWorker>(
            alertsMinutes.coerceAtLeast(MIN_PERIOD_MINUTES), TimeUnit.MINUTES
        ).setConstraints(network).build()
        // UPDATE keeps already scheduled work and applies only a changed period, so calling on
        // every start never restarts the timing.
        workManager.enqueueUniquePeriodicWork(
            WEATHER_ALERTS_WORK, ExistingPeriodicWorkPolicy.UPDATE, alertsRequest
        )
    }
}
