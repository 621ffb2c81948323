package com.zalrotra.sunmoon

import com.zalrotra.utilities.CalendarUtilities
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Day or night at a location, from the sunrise and sunset that the weather data carries.
 *
 * Times are compared as wall time of the location: the calendars passed in are the "local"
 * calendars of [CalendarUtilities] (device zone, fields showing the location's time), as the
 * parsers store sunrise and sunset and as [getCalendar] returns them.
 *
 * The isNight* members answer "is it night"; the isDay* members answer the opposite.
 */
object DayNight {

    /** Used when the weather data has no sunrise or sunset: 06:00 and 18:00. */
    private const val DEFAULT_SUNRISE_MINUTES = 6 * 60
    private const val DEFAULT_SUNSET_MINUTES = 18 * 60

    private const val MINUTES_PER_DAY = 24 * 60

    // region location calendars

    /** The wall time of [timeZone] at [date], in a calendar of the device zone. */
    @JvmStatic
    fun getCalendar(timeZone: TimeZone, date: Date): Calendar =
        CalendarUtilities.localCalendar(timeZone, date)

    /** Same as [getCalendar]. */
    @JvmStatic
    fun getLocalCalendar(timeZone: TimeZone, date: Date): Calendar = getCalendar(timeZone, date)

    /** Same as [getCalendar]. */
    @JvmStatic
    fun toLocalCalendar(timeZone: TimeZone, date: Date): Calendar = getCalendar(timeZone, date)

    /** Same as [getCalendar]. */
    @JvmStatic
    fun getCalendarInZone(timeZone: TimeZone, date: Date): Calendar = getCalendar(timeZone, date)

    /** Same as [getCalendar]. */
    @JvmStatic
    fun calendarAt(timeZone: TimeZone, date: Date): Calendar = getCalendar(timeZone, date)

    // endregion

    // region by time of day

    /**
     * True before [sunrise] or from [sunset] on, comparing the time of day (hour and minute) of
     * [time] with theirs. A missing sunrise or sunset counts as 06:00 or 18:00.
     */
    @JvmStatic
    fun isNight(time: Calendar, sunrise: Calendar?, sunset: Calendar?): Boolean =
        isNightAtMinute(
            minuteOfDay(time),
            sunrise?.let { minuteOfDay(it) } ?: DEFAULT_SUNRISE_MINUTES,
            sunset?.let { minuteOfDay(it) } ?: DEFAULT_SUNSET_MINUTES
        )

    /** The opposite of [isNight]. */
    @JvmStatic
    fun isDayTime(time: Calendar, sunrise: Calendar?, sunset: Calendar?): Boolean =
        !isNight(time, sunrise, sunset)

    /** Same as [isDayTime]. */
    @JvmStatic
    fun isDaytime(time: Calendar, sunrise: Calendar?, sunset: Calendar?): Boolean =
        isDayTime(time, sunrise, sunset)

    // endregion

    // region by hour

    /**
     * Whether the hour [hour] (0..23) is at night: before the sunrise hour or from the sunset
     * hour on. The bounds are hours of the day; bounds above 24 are taken as minutes of the day
     * (e.g. 405 for 6:45), and the hour is then placed at its middle (hh:30).
     */
    @JvmStatic
    fun isNight(hour: Int, sunrise: Int, sunset: Int): Boolean =
        if (sunrise > 24 || sunset > 24) {
            // If only one bound exceeds 24, the other is read as minutes too. Example: hour 6 with
            // sunrise 405 gives minute 390, before sunrise, so it is night.
            isNightAtMinute(hour * 60 + 30, sunrise, sunset)
        } else {
            // Example: with sunrise 6 and sunset 18, hour 6 is minute 360, so it is day; hour 18
            // is minute 1080, so it is night.
            isNightAtMinute(hour * 60, sunrise * 60, sunset * 60)
        }

    /** Same as [isNight] with hours. */
    @JvmStatic
    fun isNightTime(hour: Int, sunriseHour: Int, sunsetHour: Int): Boolean =
        isNight(hour, sunriseHour, sunsetHour)

    /** The opposite of [isNight] with hours. */
    @JvmStatic
    fun isDay(hour: Int, sunriseHour: Int, sunsetHour: Int): Boolean =
        !isNight(hour, sunriseHour, sunsetHour)

    /** Same as [isDay]. */
    @JvmStatic
    fun isDayTime(hour: Int, sunriseHour: Int, sunsetHour: Int): Boolean =
        isDay(hour, sunriseHour, sunsetHour)

    /** Same as [isDay]. */
    @JvmStatic
    fun isDayHour(hour: Int, sunriseHour: Int, sunsetHour: Int): Boolean =
        isDay(hour, sunriseHour, sunsetHour)

    // endregion

    /**
     * Night is [sunset, sunrise) around midnight. Equal bounds (no usable sun times) give day.
     * When the sunset falls before the sunrise in wall time (a day that runs past midnight), the
     * night is the span between them.
     */
    private fun isNightAtMinute(minute: Int, sunrise: Int, sunset: Int): Boolean {
        // floorMod wraps values outside one day: -30 becomes 1410 and 1500 becomes 60.
        val m = Math.floorMod(minute, MINUTES_PER_DAY)
        return when {
            // Equal bounds give day at every minute.
            sunrise == sunset -> false
            // With sunrise 360 and sunset 1080, 05:59 and 18:00 are night and 06:00 is day. With
            // sunrise 1200 and sunset 120, the night runs from 02:00 to 19:59.
            sunrise < sunset -> m < sunrise || m >= sunset
            else -> m in sunset until sunrise
        }
    }

    /**
     * Seconds are ignored, so 18:00:59 counts as 18:00.
     */
    private fun minuteOfDay(calendar: Calendar): Int =
        calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
}
