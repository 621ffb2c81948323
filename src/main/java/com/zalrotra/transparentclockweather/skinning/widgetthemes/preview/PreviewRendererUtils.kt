/*
 * Supplies two pieces of text for widget previews: the location name, picked from the manual
 * location by per-widget preferences, and a formatted next-alarm time. Both methods keep no state
 * and give an empty string, never null, when nothing is available.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes.preview

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object PreviewRendererUtils {

    /**
     * Returns an empty string when there is no manual location, whatever the preferences say.
     */
    fun getDisplayLocationName(prefs: Prefs, data: WidgetInstanceData): String {
        val appWidgetId = data.widgetId
        var locName = ""
        if (prefs.getWidgetBoolean(appWidgetId, "displayExtendedLocationName", false)) {
            if (data.manualLocation != null) {
                // With abbreviateState on, the abbreviated name is used unless it is empty, in
                // which case the full name is used.
                locName = if (prefs.getWidgetBoolean(appWidgetId, "abbreviateState", false)) {
                    data.manualLocation!!.abbrevLocationName.ifEmpty {
                        data.manualLocation!!.fullLocationName
                    }
                } else {
                    data.manualLocation!!.fullLocationName
                }
            }
        } else {
            // Without the extended-name preference, only the short locationName is used.
            if (data.manualLocation != null) {
                locName = data.manualLocation!!.locationName
            }
        }
        return locName
    }

    fun getNextAlarmText(
        context: Context,
        appSettings: AppSettings,
        showSamsungFix: Boolean
    ): String {
        try {
            // try to get the next alarm clock from the alarm manager
            val mAlarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val nextAlarmClock = mAlarmManager.nextAlarmClock
            if (nextAlarmClock != null) {
                val calendar = Calendar.getInstance()
                calendar.time = Date(nextAlarmClock.triggerTime)
                // This pattern yields text such as Mon 7:30 PM, and the 24-hour pattern below
                // gives Mon 19:30.
                var nextAlarmFormat = "EEE h:mm a"
                if (appSettings.is24Hour) {
                    nextAlarmFormat = "EEE H:mm"
                }

                // Only when the caller asks for it, on Samsung devices at API 28 or higher, the
                // shown time is five minutes after the trigger time. For example, an alarm at
                // 07:00 prints as 07:05.
                if (showSamsungFix &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    Build.BRAND.lowercase() == "samsung") {
                    val samsungCal = Calendar.getInstance()
                    samsungCal.time = calendar.time
                    samsungCal.add(Calendar.MINUTE, 5)
                    val formatter = SimpleDateFormat(nextAlarmFormat)
                    return formatter.format(samsungCal.time)
                } else {
                    val formatter = SimpleDateFormat(nextAlarmFormat)
                    return formatter.format(calendar.time)
                }
            }
        } catch (e: Exception) {
            // Any failure while reading AlarmManager returns an empty string at once. The system
            // setting below is tried only when no next alarm clock is set.
            e.printStackTrace()
            return ""
        }
        // Falls back to the system NEXT_ALARM_FORMATTED setting and maps a missing value or any
        // error to an empty string.
        return try {
            // try to get stock android alarm
            Settings.System.getString(
                context.contentResolver,
                Settings.System.NEXT_ALARM_FORMATTED
            ) ?: ""
        } catch (ignored: Throwable) {
            ""
        }
    }

}
