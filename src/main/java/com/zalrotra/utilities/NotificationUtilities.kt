/*
 * Builds and posts the app's notifications on two channels: an ongoing weather notification for
 * the first saved location, and a general one for progress or info messages.
 * showWeatherNotification reads the on/off switch and display options from Prefs, takes the
 * current condition of the first entry in Locations and posts the result; the other two weather
 * entry points only forward to it. show posts the general notification and hands back its builder
 * for later updates. Both paths create their channel first if needed, then post through notify.
 */
package com.zalrotra.utilities

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zalrotra.AppConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.WeatherConditions

/** The ongoing weather forecast notification, plus simple progress/info notifications. */
object NotificationUtilities {

    /**
     * Channel ids persist on the device, so renaming one creates a new channel and leaves the old
     * one with the user's settings.
     */
    private const val WEATHER_CHANNEL_ID = "nc_weather_forecast"
    private const val GENERAL_CHANNEL_ID = "nc_general"
    /**
     * Fixed ids: each post under the same id replaces the notification already shown instead of
     * adding another.
     */
    const val WEATHER_NOTIFICATION_ID = 10000
    private const val GENERAL_NOTIFICATION_ID = 2152

    /** True when the user allows this app to post notifications. */
    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Removes the weather forecast notification. */
    @JvmStatic
    fun cancelWeatherNotification(context: Context) {
        NotificationManagerCompat.from(context).cancel(WEATHER_NOTIFICATION_ID)
    }

    /** Removes every notification of this app. */
    @JvmStatic
    fun cancelNotifications(context: Context) {
        NotificationManagerCompat.from(context).cancelAll()
    }

    /**
     * Shows (or refreshes) the weather forecast notification for the first location when
     * "displayWeatherForecastNotification" is on; otherwise removes it.
     */
    @JvmStatic
    fun showWeatherNotification(
        context: Context,
        appConfig: AppConfig,
        appSettings: AppSettings,
        myLocation: MyLocation,
        prefs: Prefs,
        useCelsius: Boolean
    ) {
        if (!prefs.getBoolean("displayWeatherForecastNotification", false)) {
            cancelWeatherNotification(context)
            return
        }
        // A failing lookup, such as index 0 on an empty location list, becomes null; the method
        // then returns without posting or cancelling, so an earlier notification stays as it was.
        val location = runCatching { Locations.getInstance(context)[0] }.getOrNull() ?: return
        val current = location.weatherData?.currentCondition ?: return

        // The feels-like value is text; "21.5" gives 21.5, while an empty or non-numeric value
        // falls back to the actual temperature.
        val temp = if (prefs.getBoolean("use_feels_like_temp", false)) {
            current.feelsLikeCelsius.toFloatOrNull() ?: current.tempCelsius
        } else {
            current.tempCelsius
        }
        val tempText = WeatherUtilities.formatTemperature(temp, useCelsius, true)
        val condition = WeatherConditions.getWeatherCondition(context, current.conditionId, false)

        // The channel is created only when missing, and Android keeps a channel's importance once
        // it exists, so changing this value does not affect devices that already have it.
        ensureChannel(context, WEATHER_CHANNEL_ID, R.string.r3g_channel_weather_forecast, NotificationManager.IMPORTANCE_LOW)
        val intent = Intent(context, appConfig.getMainActivityClass()).apply {
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP
            // reuses a running main activity rather than stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("location_index", 0)
        }
        // The notification id doubles as request code, and FLAG_UPDATE_CURRENT makes each refresh
        // replace the extras of the same PendingIntent.
        val pending = PendingIntent.getActivity(
            context, WEATHER_NOTIFICATION_ID, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Ongoing keeps the user from swiping it away; alert-once keeps refreshes silent after the
        // first post.
        val builder = NotificationCompat.Builder(context, WEATHER_CHANNEL_ID)
            .setSmallIcon(R.drawable.r3g_ic_notification)
            .setContentTitle("$tempText $condition")
            .setContentText(location.locationName.orEmpty())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setContentIntent(pending)
        // The expanded text adds humidity and the location name below the collapsed title.
        if (prefs.getBoolean("expandableNotification", false)) {
            val details = context.getString(R.string.r3g_notification_details, current.humidity, location.locationName.orEmpty())
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(details))
        }
        notify(context, WEATHER_NOTIFICATION_ID, builder)
    }

    @JvmStatic
    fun showWeatherForecastNotification(
        context: Context,
        appConfig: AppConfig,
        appSettings: AppSettings,
        myLocation: MyLocation,
        prefs: Prefs,
        useCelsius: Boolean
    ) = showWeatherNotification(context, appConfig, appSettings, myLocation, prefs, useCelsius)

    /** Refreshes the forecast notification after a look change; [notificationStyle] is the saved style. */
    @JvmStatic
    fun showForecastNotification(
        context: Context,
        appConfig: AppConfig,
        appSettings: AppSettings,
        myLocation: MyLocation,
        prefs: Prefs,
        notificationStyle: Int
    ) = showWeatherNotification(context, appConfig, appSettings, myLocation, prefs, appSettings.useCelsius)

    /**
     * Posts a general notification ([ongoing] for progress) and returns its builder, so the caller
     * can update the text and post it again under the same id. Null without a context.
     */
    @JvmStatic
    fun show(
        context: Context?,
        title: String?,
        text: String,
        pendingIntent: PendingIntent?,
        ongoing: Boolean
    ): NotificationCompat.Builder? {
        context ?: return null
        ensureChannel(context, GENERAL_CHANNEL_ID, R.string.r3g_channel_general, NotificationManager.IMPORTANCE_LOW)
        val builder = NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
            .setSmallIcon(R.drawable.r3g_ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(ongoing)
            .setOnlyAlertOnce(true)
            .setAutoCancel(!ongoing)
        // For ongoing (progress) notifications the intent becomes a cancel button; otherwise
        // tapping opens it, and auto-cancel then dismisses the notification.
        pendingIntent?.let {
            if (ongoing) {
                builder.addAction(0, context.getString(R.string.r3g_cancel), it)
            } else {
                builder.setContentIntent(it)
            }
        }
        notify(context, GENERAL_NOTIFICATION_ID, builder)
        return builder
    }

    private fun ensureChannel(context: Context, id: String, nameRes: Int, importance: Int) {
        // Channels exist only from Android 8; older versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(id) == null) {
            manager.createNotificationChannel(NotificationChannel(id, context.getString(nameRes), importance))
        }
    }

    private fun notify(context: Context, id: Int, builder: NotificationCompat.Builder) {
        try {
            // The builder is built fresh on each call, so the caller's later edits reach the
            // screen only when it posts again.
            NotificationManagerCompat.from(context).notify(id, builder.build())
        } catch (e: SecurityException) {
            // notification permission not granted
        }
    }
}
