/*
 * Lists the weather conditions a user can pick for alerts and posts alert notifications. The alert
 * objects all post through postNotification. It first creates the alerts channel if it is missing.
 * It then builds a launch intent for the app that carries any extras and wraps it in a pending
 * intent keyed by the notification id. Finally it posts the notification. The three condition-key
 * methods return the same preference key.
 */
package com.zalrotra.alerts

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap
import com.zalrotra.alerts.model.AlertData
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.WeatherConditions

/** Shared helpers for weather alerts: condition preference keys, the conditions list, and posting alerts. */
object WeatherAlertUtilities {

    /**
     * Every alert posts on this channel id. The channel is created only when no channel with this
     * id exists yet.
     */
    const val ALERTS_CHANNEL_ID = "nc_weather_alerts"

    /** Preference key that stores whether alerts are on for [conditionId]. */
    @JvmStatic
    fun getConditionAlertKey(conditionId: Int): String = "wa_condition_$conditionId"

    /**
     * Returns exactly the getConditionAlertKey value; for example, condition 5 gives
     * "wa_condition_5" here too.
     */
    @JvmStatic
    fun getConditionKey(conditionId: Int): String = getConditionAlertKey(conditionId)

    @JvmStatic
    fun getConditionPrefKey(conditionId: Int): String = getConditionAlertKey(conditionId)

    /** All known weather conditions, with their display names and ids, nothing selected. */
    @JvmStatic
    fun getConditionsList(context: Context?): WeatherAlertConditionsList {
        // names and ids are parallel lists: index i of each describes the same condition.
        val names = ArrayList<String>()
        val ids = ArrayList<String>()
        // A null context gives an empty list rather than failing.
        if (context != null) {
            // Scans ids 1 to MAX_CONDITION_ID inclusive, so conditions with higher ids never
            // appear.
            for (id in 1..MAX_CONDITION_ID) {
                if (WeatherConditions.getConditionGroup(id) == WeatherConditions.GROUP_UNKNOWN) continue
                val name = WeatherConditions.getWeatherCondition(context, id, false)
                // Blank names are dropped. When two ids share a display name, only the lower id is
                // kept.
                if (name.isBlank() || names.contains(name)) continue
                names.add(name)
                ids.add(id.toString())
            }
        }
        return WeatherAlertConditionsList(names, ids)
    }

    private const val MAX_CONDITION_ID = 200

    /** Posts a severe weather alert notification that opens the app. */
    @JvmStatic
    fun showAlertNotification(
        context: Context,
        mNotificationMessage: Int,
        notificationDrawable: Drawable?,
        mContentTitle: String?,
        alertTitle: String?,
        notificationId: Int,
        mAlertIndex: Int,
        mLastAlertData: AlertData?,
        description: String?
    ) {
        // A nonzero string resource wins over alertTitle; a null alertTitle gives empty text.
        val text = if (mNotificationMessage != 0) context.getString(mNotificationMessage) else alertTitle.orEmpty()
        // An explicit description takes precedence over the stored alert's description.
        val extra = description ?: mLastAlertData?.description
        // The Intent only carries the alert_index extra, which postNotification copies into the
        // launch intent.
        postNotification(
            context, notificationId, mContentTitle.orEmpty(), text, extra, notificationDrawable,
            Intent().putExtra("alert_index", mAlertIndex)
        )
    }

    /** Builds and posts a notification on the weather alerts channel. */
    internal fun postNotification(
        context: Context,
        notificationId: Int,
        title: String,
        text: String,
        bigText: String?,
        largeIcon: Drawable?,
        extras: Intent? = null
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26, and the channel is created once, when none with this id
        // exists yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            manager.getNotificationChannel(ALERTS_CHANNEL_ID) == null
        ) {
            manager.createNotificationChannel(
                NotificationChannel(
                    ALERTS_CHANNEL_ID,
                    context.getString(R.string.r3g_channel_weather_alerts),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        // Falls back to an empty Intent when the package has no launch activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent()
        // NEW_TASK lets the activity start from a non-activity context.
        launch.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        extras?.extras?.let { launch.putExtras(it) }
        // Using notificationId as the request code keeps one pending intent per notification id.
        // FLAG_UPDATE_CURRENT refreshes its extras when the same id is posted again.
        val pending = PendingIntent.getActivity(
            context, notificationId, launch,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(context, ALERTS_CHANNEL_ID)
            .setSmallIcon(R.drawable.r3g_ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(pending)
        // The expanded style is added only when there is non-blank extra text.
        if (!bigText.isNullOrBlank()) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
        }
        largeIcon?.let {
            // A failed bitmap conversion is swallowed, and the notification is posted without a
            // large icon.
            runCatching { builder.setLargeIcon(it.toBitmap()) }
        }
        try {
            manager.notify(notificationId, builder.build())
        } catch (e: SecurityException) {
            // notification permission not granted
        }
    }
}
