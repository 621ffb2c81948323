/*
 * Posts at most one notification per call, for a single activity, when tomorrow's hourly forecasts
 * within the configured time window hold an acceptable condition for the required number of
 * consecutive hours. The forecasts come from GetAllConditionsByActivityUseCase. The loop scans
 * them in order and counts the current run of matching hours. When a run reaches the required
 * length, the notification channel, launch intent, text and tinted icon are built and the
 * notification is posted. A per-activity preference holding the timestamp of the hour that
 * completed the run keeps that same run from being announced twice.
 */
package com.zalrotra.indices.domain

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.zalrotra.common.atTime
import com.zalrotra.common.copy
import com.zalrotra.common.formatTo
import com.zalrotra.common.location.Locations
import com.zalrotra.domain.base.UseCase
import com.zalrotra.domain.base.data
import com.zalrotra.indices.model.ActivityCondition
import com.zalrotra.indices.model.ActivityType
import app.listeners.NotificationHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class CheckForIndicesNotificationUseCase @Inject constructor(
    private val context: Context,
    private val allConditionsUseCase: GetAllConditionsByActivityUseCase
) : UseCase<CheckForIndicesNotificationUseCaseParams, Unit>(Dispatchers.IO) {
    /**
     * Runs on Dispatchers.IO as set in the constructor. A disabled notification, a failed or empty
     * fetch, or no qualifying run all end the call without posting anything.
     */
    override suspend fun execute(parameters: CheckForIndicesNotificationUseCaseParams) {

        val notification = parameters.indicesNotification
        val today = Calendar.getInstance()
        // The day is advanced on a copy, so the search window always lies in tomorrow, between the
        // configured start and end times.
        val tomorrow = today.copy()
        tomorrow.add(Calendar.DAY_OF_YEAR, 1)

        if (!notification.isEnabled) {
            return
        }

        // valueOf throws IllegalArgumentException if the stored name matches no ActivityType
        // constant.
        val activityType = ActivityType.valueOf(notification.activityType)

        val requestParams =
            GetAllConditionsByActivityUseCaseParams(
                parameters.locationIndex,
                true,
                activityType,
                parameters.prefs
            )

        val result = allConditionsUseCase(requestParams)

        // A missing result ends the check silently.
        val forecasts = result.data ?: return

        // Each bound is built from its own copy of tomorrow, so setting one time leaves the other
        // untouched.
        val startTime = tomorrow.copy().atTime(notification.startTime).time
        val endTime = tomorrow.copy().atTime(notification.endTime).time

        var hourCount = 0
        var fromTime: Date = Date()

        for (forecast in forecasts) {

            val dt = forecast.dateTime
            // The window is inclusive at both ends. An hour matches when its condition's ordinal
            // equals minAcceptableCondition, or when it is EXCELLENT.
            if ((dt == startTime || (dt.after(startTime) && dt.before(endTime)) || dt == endTime) &&
                (forecast.activityForecast.condition.ordinal == notification.minAcceptableCondition
                    || forecast.activityForecast.condition == ActivityCondition.EXCELLENT)
            ) {
                // fromTime marks the first hour of the current run and is used in the notification
                // text.
                if (hourCount == 0) {
                    fromTime = dt
                }
                hourCount++
            } else {
                // Any non-matching hour restarts the count, so only consecutive hours add up.
                hourCount = 0
            }
            // This tests equality rather than >=, so a run fires once, at the hour where it
            // reaches minimumHours. For example, with minimumHours 3 and matches at 09:00, 10:00
            // and 11:00, it fires at 11:00 with fromTime 09:00. Later hours in the same run push
            // the count past 3 and never fire again.
            if (hourCount == notification.minimumHours) {
                val prefKey = "indices_last_headline_${forecast.activityType}"
                // The stored value is the epoch milliseconds of the hour that completed the run.
                // If it equals this dt, the run was already announced and scanning continues.
                val prefVal = parameters.prefs.getString(prefKey, "")
                if (prefVal != dt.time.toString()) {

                    var conditionString: Int
                    val activityString: Int
                    val icon: Int

                    // prepare notification
                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // create the channel on Oreo and later
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // An existing channel is reused. Otherwise a new one is created with
                        // default importance. createNotificationChannel is called either way,
                        // after badges are disabled.
                        var channel = notificationManager.getNotificationChannel("nc_indices_alerts")
                        if (channel == null) {
                            NotificationHelper.doNothing()
                            channel = NotificationChannel(
                                "nc_indices_alerts",
                                context.getString(2131953090),
                                NotificationManager.IMPORTANCE_DEFAULT
                            )
                        }
                        NotificationHelper.disableBadge(channel)
                        notificationManager.createNotificationChannel(channel)
                    }

                    val location =
                        Locations.getInstance(context)
                            .get(parameters.locationIndex)

                    val notificationIntent =
                        Intent(context, parameters.activityToLaunch).apply {
                            // Assigning flags replaces any earlier ones, then CLEAR_TASK is added.
                            // Together they make the launched activity start a fresh task.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            putExtra(
                                "launch_from_notification",
                                3
                            )
                            putExtra(
                                "weather_activity_type",
                                forecast.activityType.name
                            )
                            putExtra(
                                "location_index",
                                parameters.locationIndex
                            )
                        }

                    // The request code is the activity type's hash code. FLAG_UPDATE_CURRENT
                    // replaces the extras of an existing pending intent with the same code, so one
                    // pending intent serves each activity type.
                    val pendingIntent = PendingIntent.getActivity(
                        context,
                        forecast.activityType.hashCode(),
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    // Both when expressions cover every ActivityType constant, so adding a
                    // constant forces a branch for it in each.
                    activityString = when (forecast.activityType) {
                        ActivityType.HIKING -> 2131953557
                        ActivityType.RUNNING -> 2131953564
                        ActivityType.SWIMMING -> 2131953568
                        ActivityType.BIKING -> 2131953548
                        ActivityType.CAMPING -> 2131953550
                        ActivityType.KAYAKING -> 2131953561
                        ActivityType.HUNTING -> 2131953559
                        ActivityType.FISHING -> 2131953554
                        ActivityType.SAILING -> 2131953566
                        ActivityType.GOLF -> 2131953556
                        ActivityType.TENNIS -> 2131953570
                    }

                    icon = when (forecast.activityType) {
                        ActivityType.HIKING -> 2131231571
                        ActivityType.RUNNING -> 2131231574
                        ActivityType.SWIMMING -> 2131231576
                        ActivityType.BIKING -> 2131231567
                        ActivityType.CAMPING -> 2131231568
                        ActivityType.KAYAKING -> 2131231573
                        ActivityType.HUNTING -> 2131231572
                        ActivityType.FISHING -> 2131231569
                        ActivityType.SAILING -> 2131231575
                        ActivityType.GOLF -> 2131231570
                        ActivityType.TENNIS -> 2131231577
                    }

                    // Conditions other than these three end the check without a notification.
                    when (forecast.activityForecast.condition) {
                        // The condition comes from the hour that completed the run, not from the
                        // run's first hour.
                        ActivityCondition.EXCELLENT -> conditionString =
                            2131953553
                        ActivityCondition.POOR -> conditionString =
                            2131953563
                        ActivityCondition.AVERAGE -> conditionString =
                            2131953545
                        else -> return
                    }

                    // Dates are compared as yyyy-MM-dd strings in the default time zone. If
                    // fromTime falls on the current day, one string resource is used, otherwise
                    // the other. Both are filled with the condition, the lowercased activity and
                    // fromTime.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val fromTimeDate = sdf.format(fromTime)
                    val currentTimeDate = sdf.format(Date())

                    val content =
                        if (fromTimeDate == currentTimeDate) {
                            context.getString(
                                2131953092,
                                context.getString(conditionString),
                                context.getString(activityString).lowercase(),
                                fromTime.formatTo("hh:mm a")
                            )
                        } else {
                            context.getString(
                                2131953089,
                                context.getString(conditionString),
                                context.getString(activityString).lowercase(),
                                fromTime.formatTo("hh:mm a")
                            )
                        }

                    val builder = NotificationCompat.Builder(
                        context, "nc_indices_alerts"
                    )
                        .setSmallIcon(2131231582)


                    // Only in night mode is the large icon tinted white. Otherwise iconColor stays
                    // null and the drawable keeps its own colours.
                    val nightModeFlags = context.resources.configuration.uiMode and
                            Configuration.UI_MODE_NIGHT_MASK
                    val iconColor = if (nightModeFlags != Configuration.UI_MODE_NIGHT_YES) {
                        null
                    } else {
                        Color.WHITE
                    }

                    // The drawable must exist and have positive intrinsic dimensions. Otherwise !!
                    // or createBitmap throws.
                    val drawableIcon = ContextCompat.getDrawable(context, icon)!!
                    val bitmap = Bitmap.createBitmap(
                        drawableIcon.intrinsicWidth,
                        drawableIcon.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    drawableIcon.setBounds(0, 0, canvas.width, canvas.height)
                    iconColor?.let {
                        drawableIcon.colorFilter =
                            PorterDuffColorFilter(it, PorterDuff.Mode.SRC_ATOP)
                    }
                    drawableIcon.draw(canvas)

                    builder.setLargeIcon(bitmap)
                        .setContentTitle(location.locationName)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setStyle(NotificationCompat.BigTextStyle())

                    builder.setGroup("INDICES")
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                    val notif = builder.build()
                    // FLAG_ONLY_ALERT_ONCE is added after build(), so reposting with the same id
                    // updates the notification without alerting again.
                    notif.flags = notif.flags or Notification.FLAG_ONLY_ALERT_ONCE

                    // The notification id is the activity type's hash code, so a newer alert for
                    // the same activity replaces the older one.
                    notificationManager.notify(forecast.activityType.hashCode(), notif)
                    // Saved once posted, so a check that failed before this point is tried again.
                    parameters.prefs.setString(prefKey, dt.time.toString())

                    // Stops after the first posted notification, so each call posts at most one.
                    break
                }
            }
        }
    }

    companion object
}
