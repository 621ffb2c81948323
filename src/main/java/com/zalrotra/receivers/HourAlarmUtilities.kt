package com.zalrotra.receivers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.Calendar

/** Schedules the hourly chime: one alarm at the start of the next hour, renewed on each ring. */
object HourAlarmUtilities {

    /** Request code of the chime PendingIntent; cancelling must use the same one. */
    const val REQUEST_CODE = 107

    /** Starts (or moves) the chime alarm to the start of the next hour. */
    @JvmStatic
    fun startHourAlarm(context: Context) {
        val appContext = context.applicationContext ?: context
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
        val intent = Intent(appContext, HourAlarmReceiver::class.java)
        intent.putExtra("HOUR_ALARM", "HOUR_ALARM")
        // The same request code and target intent give the same PendingIntent, so setting an alarm
        // with it replaces the pending one instead of adding another.
        val sender = PendingIntent.getBroadcast(
            appContext, REQUEST_CODE, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // At 14:37 this gives 15:00:00.000. At 23:10 it gives 00:00 on the next day.
        val next = Calendar.getInstance().apply {
            add(Calendar.HOUR_OF_DAY, 1)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // exact alarms need a special permission on Android 12+, so fall back to a window there
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S &&
            !alarmManager.canScheduleExactAlarms()
        ) {
            // The chime may come up to one minute after the hour.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, next.timeInMillis, 60_000L, sender)
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.timeInMillis, sender)
        }
    }
}
