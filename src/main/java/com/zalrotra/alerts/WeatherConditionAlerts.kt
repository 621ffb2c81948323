package com.zalrotra.alerts

import android.content.Context
import com.zalrotra.AppConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.WeatherConditions
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherHourlyCondition
import java.util.Calendar
import java.util.Date

/** Alerts for a change of weather condition within the current part of the day. */
object WeatherConditionAlerts {

    /**
     * The id is fixed, so a new condition alert replaces the previous one. Temperature and wind
     * alerts use other ids and stay separate.
     */
    private const val NOTIFICATION_ID = 10001

    /** A part of the day: [start] to [end] today, hours [startHour] to [endHour]. */
    class DayPeriod(val name: String, val startHour: Int, val endHour: Int, val start: Date, val end: Date)

    /** The part of the day (night, morning, afternoon, evening) that now falls in. */
    @JvmStatic
    fun getCurrentDayPeriod(): DayPeriod {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        /**
         * The parts start at 0, 6, 12 and 18 and are six hours each.
         */
        val (name, startHour) = when {
            hour < 6 -> "night" to 0
            hour < 12 -> "morning" to 6
            hour < 18 -> "afternoon" to 12
            else -> "evening" to 18
        }
        val endHour = startHour + 6
        val cal = Calendar.getInstance()
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        /**
         * Set after minutes, seconds and milliseconds are zeroed, so start is exactly on the hour.
         */
        cal.set(Calendar.HOUR_OF_DAY, startHour)
        val start = cal.time
        /**
         * end is start plus six hours: at 14:30 the period is 12:00 to 18:00. Evening ends at
         * 00:00 of the next day.
         */
        cal.add(Calendar.HOUR_OF_DAY, 6)
        return DayPeriod(name, startHour, endHour, start, cal.time)
    }

    /** Posts an alert for the forecast hour [condition] of location [locationIndex]. */
    @JvmStatic
    fun showNotification(
        context: Context,
        appConfig: AppConfig,
        appSettings: AppSettings,
        myLocation: MyLocation,
        prefs: Prefs,
        locationIndex: Int,
        weatherData: WeatherDataV2,
        condition: WeatherHourlyCondition
    ) {
        val name = WeatherConditions.getWeatherCondition(context, condition.conditionId, false)
        // A bad index or a failed lookup leaves the name empty, and the title is then shown
        // without a location.
        val locationName = runCatching {
            Locations.getInstance(context)[locationIndex].locationName
        }.getOrNull().orEmpty()
        // A localTime of 7 gives "07:00".
        val hour = String.format("%02d:00", condition.localTime)
        val title = context.getString(R.string.r3g_condition_alert_title)
        WeatherAlertUtilities.postNotification(
            context, NOTIFICATION_ID,
            if (locationName.isEmpty()) title else "$title - $locationName",
            context.getString(R.string.r3g_condition_alert_text, name, hour),
            null, null
        )
    }
}
