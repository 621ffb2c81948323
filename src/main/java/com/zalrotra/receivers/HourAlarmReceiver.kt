/*
 * Fires once an hour and then books the next one, so the chime repeats only while "playHourSound"
 * stays on; once it is off, the early return means no further alarm is set.
 */
package com.zalrotra.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import com.zalrotra.utilities.Prefs
import java.util.Calendar

/**
 * Rings the hourly chime when "playHourSound" is on and the hour lies between
 * "hourSoundStartTime" and "hourSoundEndTime" ("H:m"), then schedules the next hour.
 */
class HourAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val prefs = Prefs.getInstance(context)
        if (!prefs.getBoolean("playHourSound", false)) return
        // Rescheduled before the hour-range test so that quiet hours outside the range still keep
        // the hourly chain going.
        scheduleNext(context)
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val start = parseHour(prefs.getString("hourSoundStartTime", "7:0"), 7)
        val end = parseHour(prefs.getString("hourSoundEndTime", "23:0"), 23)
        // Both ends are inclusive, and a range that passes midnight wraps around: with start 22
        // and end 6, the chime rings at 23 and at 3 but not at 12.
        val inRange = if (start <= end) hour in start..end else hour >= start || hour <= end
        if (inRange) playChime(context)
    }

    companion object {

        /** Schedules the chime for the start of the next hour. */
        @JvmStatic
        fun scheduleNext(context: Context) = HourAlarmUtilities.startHourAlarm(context)

        /**
         * Only the hour part is read: "7:30" gives 7, "25:0" is clamped to 23, and "x" gives the
         * default.
         */
        private fun parseHour(value: String, default: Int): Int =
            value.substringBefore(':').trim().toIntOrNull()?.coerceIn(0, 23) ?: default

        private fun playChime(context: Context) {
            // Without a default notification sound or ringtone nothing plays, and the chain still
            // continues.
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) ?: return
            val ringtone = RingtoneManager.getRingtone(context.applicationContext, uri) ?: return
            ringtone.audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            ringtone.play()
        }
    }
}
