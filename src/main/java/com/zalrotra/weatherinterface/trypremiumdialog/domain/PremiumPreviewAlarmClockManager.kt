/*
 * Schedules and cancels wake-up alarms that deliver a broadcast to TrialPeriodBroadcastReceiver,
 * with one alarm slot per source string. cancelAlarm and scheduleAlarm build the same action,
 * component and request code, because a cancel only finds a PendingIntent that matches on these.
 */
package com.zalrotra.weatherinterface.trypremiumdialog.domain

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresPermission
import com.zalrotra.AppConfig

class PremiumPreviewAlarmClockManager(
    private val alarmManager: AlarmManager,
    private val context: Context,
    private val appConfig: AppConfig,
) {

    @Suppress("CheckResult")
    @RequiresPermission(value = "android.permission.SCHEDULE_EXACT_ALARM")
    fun cancelAlarm(source: String) {
        // The same source string always gives the same request code, so the cancel reaches the
        // alarm that scheduleAlarm set for that source.
        val alarmCode = source.hashCode()

        val intent: Intent = Intent(appConfig.getAction()).apply {
            setClass(
                context,
                TrialPeriodBroadcastReceiver::class.java,
            )
            // On API 31 and above this action replaces the one from appConfig, so scheduleAlarm
            // has to do the same for the intents to match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
            }
        }

        val pendingIntent: PendingIntent =
            PendingIntent.getBroadcast(
                context, alarmCode, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )

        alarmManager.cancel(pendingIntent)
    }

    @RequiresPermission(android.Manifest.permission.SCHEDULE_EXACT_ALARM)
    fun scheduleAlarm(timestamp: Long, source: String) {
        val intent = Intent(appConfig.getAction()).apply {
            setClass(
                context,
                TrialPeriodBroadcastReceiver::class.java,
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
            }
        }.also {            it.putExtra("source", source)
        }

        val pendingIntent = PendingIntent.getBroadcast(
            context, source.hashCode(), intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // The timestamp is wall-clock epoch millis. Setting an alarm again with a matching
        // PendingIntent replaces the earlier one for that source.
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            timestamp,
            pendingIntent,
        )
    }

    companion object
}
