/*
 * Runs one of three startup jobs for the weather forecast activity, chosen by the integer id it is
 * built with, so the activity can post each job as a Runnable. The ad and forecast jobs hand
 * straight back to the activity, while the app data job does most of the work. That job updates
 * stored preferences, decides the nad flag, removes old notification channels once, sends user
 * properties to analytics, records launch statistics and then schedules background jobs. All state
 * lives in the activity's prefs, remote config and analytics helpers rather than in this class.
 */
package com.zalrotra.weatherinterface

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.weather.WeatherServers
import com.zalrotra.receivers.BackgroundJobUtilities
import com.zalrotra.utilities.WeatherUtilities
import app.listeners.NotificationHelper
import app.listeners.SystemServiceHelper
import java.util.Calendar

class ForecastStartupTask(
    val activity: WeatherForecastActivity,
    val taskId: Int
) : Runnable {

    override fun run() {
        // Ids other than 0, 1 and 2 reach the else branch and load the forecast exactly as
        // TASK_LOAD_FORECAST does.
        when (this.taskId) {
            TASK_LOAD_AD -> {
                activity.onAppOpenLoadTimeout()
            }
            TASK_APP_DATA -> {
                // This only ever clears save_premium for non-premium users and never sets it to
                // true.
                if (!activity.appConfig.isPremium()) {
                    Utilities.log(activity, "[pip] nprf")
                    activity.prefs.putBoolean("save_premium", false)
                }
                activity.isNadEnabled = checkNadEnabled(activity)
                // Clearing freshInstallation means the toolbar default is written only on the
                // launch that still has the flag set.
                if (activity.isFreshInstallation) {
                    activity.prefs.putBoolean("weather_toolbar", true)
                    activity.prefs.putBoolean("freshInstallation", false)
                }
                deleteNotificationChannels(activity)
                // The provider is picked for the location at the view model's current index, and
                // its server name becomes the weather_server property.
                activity.gaHelper.analytics.setUserProperty("weather_server", WeatherServers.getServerName(
                    WeatherUtilities.getWeatherProvider(
                        Locations.getInstance(activity).get(activity.viewModel.locationIndex),
                        activity.rcHelper, activity.appSettings, activity.prefs)))
                activity.gaHelper.logUserProperty(Locations.getInstance(activity).count(), "Locations")
                activity.gaHelper.analytics.setUserProperty("Premium", if (activity.appConfig.isPremium()) "1" else "0")
                appStartDaysStats(activity)
                // Job scheduling runs last, after the preference writes above.
                BackgroundJobUtilities.scheduleJobs(activity.applicationContext,
                    activity.appConfig, activity.appSettings,
                    activity.myLocation, activity.prefs, activity.rcHelper)
            }
            TASK_LOAD_FORECAST -> {
                activity.loadForecast(true)
            }
            else -> {
                activity.loadForecast(true)
            }
        }
    }

    companion object {
        private const val TASK_LOAD_AD = 0
        private const val TASK_APP_DATA = 1
        private const val TASK_LOAD_FORECAST = 2
    }

    /**
     * Tracks launches per calendar day and the running average number of hours between launches,
     * saving both to prefs and analytics. Any exception is swallowed, so a failed step leaves
     * later values unwritten.
     */
    private fun appStartDaysStats(activity: WeatherForecastActivity) {
        try {
            val now = Calendar.getInstance()

            // determine if we have launched the app today
            val lastLaunch = activity.prefs.getLong(0L, "last_launch_date")
            val lastLaunchCal = Calendar.getInstance()
            lastLaunchCal.timeInMillis = lastLaunch
            // Dates are compared in the default time zone. With no stored launch the value 0 is
            // read as a 1970 date, so the first launch ever resets the counters.
            if (now.get(Calendar.YEAR) != lastLaunchCal.get(Calendar.YEAR)
                || now.get(Calendar.MONTH) != lastLaunchCal.get(Calendar.MONTH)
                || now.get(Calendar.DAY_OF_MONTH) != lastLaunchCal.get(Calendar.DAY_OF_MONTH)
            ) {
                // first launch today - reset counters
                activity.prefs.putInt(0, "launches_per_day_count")
                activity.prefs.putInt(0, "launches_per_day_total")
            }

            // we are opening the app today - count it
            val launchesPerDayCount = activity.prefs.getInt(0, "launches_per_day_count")
            val launchesPerDayTotal = activity.prefs.getInt(0, "launches_per_day_total")
            // Both counters are incremented from the values read just before.
            activity.prefs.putInt(launchesPerDayCount + 1, "launches_per_day_count")
            activity.prefs.putInt(launchesPerDayTotal + 1, "launches_per_day_total")

            // hours since the previous launch
            val lastLaunchDate = activity.prefs.getLong(0L, "last_launch_date")
            val currDate = Calendar.getInstance().timeInMillis
            var currentLaunchFrequency = 0.0
            if (lastLaunchDate != 0L) {
                // For example, a gap of 10,800,000 ms divided by 3,600,000 ms per hour gives 3.0
                // hours.
                currentLaunchFrequency = (currDate - lastLaunchDate) * 1.0 / (60 * 60 * 1000)

                // log total frequency
                val frequencyCount = activity.prefs.getInt(0, "launch_frequency_hours_count")
                val frequencyTotal = activity.prefs.getFloat(0f, "launch_frequency_hours_total")
                activity.prefs.putInt(frequencyCount + 1, "launch_frequency_hours_count")
                activity.prefs.putFloat(frequencyTotal + currentLaunchFrequency.toFloat(),
                    "launch_frequency_hours_total")
            }
            // These are read again after the update above, so the average includes this launch
            // when a previous one exists.
            val frequencyCount = activity.prefs.getInt(0, "launch_frequency_hours_count")
            val frequencyTotal = activity.prefs.getFloat(0f, "launch_frequency_hours_total")

            // log average frequency
            val total = if (frequencyCount > 0) frequencyTotal / frequencyCount else 0f
            activity.prefs.putInt(Math.round(total), "launch_frequency_hours_average")

            // log event
            activity.prefs.putLong("last_launch_date", currDate)
            activity.gaHelper.logUserProperty(launchesPerDayCount + 1, "launches_per_day")
            activity.gaHelper.logUserProperty(Math.round(total), "launch_avg_freq_hours")
            // The Double is rounded to a Long and then converted to Int. It is 0 on the first
            // launch ever.
            activity.gaHelper.logUserProperty(Math.round(currentLaunchFrequency).toInt(), "launch_hours_since_last")
        } catch (ignored: Exception) {
            // do nothing
        }
    }

    /**
     * Once nadIsEnabled is stored as true it is returned directly, so the remote config check runs
     * only while the flag is still false.
     */
    private fun checkNadEnabled(activity: WeatherForecastActivity): Boolean {
        var nadEnabled = activity.prefs.getBoolean("nadIsEnabled", false)
        // test if ad should be enabled
        if (!nadEnabled) {
            val numDaysTrigger = activity.rcHelper.remoteConfig.getLong("ad_nad_is_days_trigger") ?: 0L
            val launchCount = activity.prefs.getLong(0L, "launch_count")
            // The comparison is strict: with a trigger of 3, launch_count must be at least 4.
            if (launchCount > numDaysTrigger) {
                val firstLaunchDay = activity.prefs.getLong(0L, "first_launch_date")
                // With a trigger of 3, the flag is set once 3 × 86,400,000 ms have passed since
                // first_launch_date.
                if (System.currentTimeMillis() >= firstLaunchDay + numDaysTrigger * 24 * 60 * 60 * 1000L) {
                    activity.prefs.putBoolean("nadIsEnabled", true)
                    nadEnabled = true
                }
            }
        }
        return nadEnabled
    }

    /**
     * Removes a fixed set of channels once per install, guarded by the notifications_deleted flag.
     */
    private fun deleteNotificationChannels(activity: WeatherForecastActivity) {
        // delete the notification channels once
        if (!activity.prefs.getBoolean("notifications_deleted", false)) {
            val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.deleteWaChannel(nm)
                SystemServiceHelper.deleteTnChannel(nm)
                SystemServiceHelper.deleteFbnChannel(nm)
                nm.deleteNotificationChannel(activity.resources.getString(R.string.weather_alerts))
                // Each channel is also deleted under its id with spaces replaced by underscores,
                // so "weather alerts" also removes "weather_alerts".
                nm.deleteNotificationChannel(
                    activity.resources.getString(R.string.weather_alerts)
                        .replace(" ", "_", false)
                )
                nm.deleteNotificationChannel(activity.resources.getString(R.string.msg_information))
                nm.deleteNotificationChannel(
                    activity.resources.getString(R.string.msg_information)
                        .replace(" ", "_", false)
                )
                nm.deleteNotificationChannel(activity.resources.getString(2131952143))
                nm.deleteNotificationChannel(
                    activity.resources.getString(2131952143)
                        .replace(" ", "_", false)
                )
                nm.deleteNotificationChannel(activity.resources.getString(R.string.weather_alerts))
                nm.deleteNotificationChannel(
                    activity.resources.getString(R.string.weather_alerts)
                        .replace(" ", "_", false)
                )
            }
            // The flag is written outside the SDK check, so on devices older than O it is still
            // set, and no deletion runs later.
            activity.prefs.putBoolean("notifications_deleted", true)
        }
    }
}
