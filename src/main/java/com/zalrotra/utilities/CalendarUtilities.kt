package com.zalrotra.utilities

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Calendars for a location's time zone.
 *
 * Two kinds of calendar are returned, as the callers expect:
 * - a "local" calendar stays in the device zone, but its fields (and so anything formatted from
 *   it with a plain SimpleDateFormat) show the wall time of the location; the weather parsers
 *   store sunrise and sunset the same way;
 * - a "zoned" calendar keeps the instant and carries the location's zone ([toCalendar],
 *   [getCalendarInZone]).
 *
 * Zone names are what locations store: an id such as "Europe/Paris", or a UTC offset in hours
 * such as "2", "-5", "+5:30", "5.5", "+0530", "GMT+2" or "UTC-03:00". A blank or unreadable
 * name means the device zone.
 */
object CalendarUtilities {

    private const val DEFAULT_SUNRISE_HOUR = 6
    private const val DEFAULT_SUNSET_HOUR = 18

    private val OFFSET_PATTERN = Regex("^([+-])?(\\d{1,2})(?::?(\\d{2}))?$")
    private val DECIMAL_OFFSET_PATTERN = Regex("^([+-])?(\\d{1,2})\\.(\\d+)$")

    /** The current wall time of the zone, as a local calendar. */
    @JvmStatic
    fun getCalendar(timeZoneName: String?): Calendar =
        localCalendar(parseTimeZone(timeZoneName), Date())

    /** Same as [getCalendar]. */
    @JvmStatic
    fun getCalendarForTimezone(timeZoneName: String?): Calendar = getCalendar(timeZoneName)

    /** The wall time of the zone at [date], as a local calendar. */
    @JvmStatic
    fun toTimezoneCalendar(timeZoneName: String?, date: Date): Calendar =
        localCalendar(parseTimeZone(timeZoneName), date)

    /** A calendar in [timeZone] at the same instant as [date]. */
    @JvmStatic
    fun toCalendar(date: Date, timeZone: TimeZone): Calendar =
        Calendar.getInstance(timeZone).apply { time = date }

    /** A calendar in the named zone at the same instant as [date]. */
    @JvmStatic
    fun getCalendarInZone(timeZoneName: String?, date: Date): Calendar =
        toCalendar(date, parseTimeZone(timeZoneName))

    /**
     * Moves [calendar] in place so that its fields show the wall time of the named zone at the
     * instant it held. The calendar keeps its own zone.
     */
    @JvmStatic
    fun applyTimezone(calendar: Calendar, timeZoneName: String?) {
        val zoned = Calendar.getInstance(parseTimeZone(timeZoneName))
        zoned.timeInMillis = calendar.timeInMillis
        copyWallTime(zoned, calendar)
    }

    /** Same as [applyTimezone]. */
    @JvmStatic
    fun setTimezone(calendar: Calendar, timeZoneName: String?) = applyTimezone(calendar, timeZoneName)

    /**
     * The sunrise hour rounded to the nearest hour (6:31 gives 7, 6:30 gives 6) and kept within
     * 0..23; 6 when there is no sunrise.
     */
    @JvmStatic
    fun getSunriseHour(sunrise: Calendar?): Int =
        sunrise?.let { roundedHour(it) } ?: DEFAULT_SUNRISE_HOUR

    /** The sunset hour, rounded as in [getSunriseHour]; 18 when there is no sunset. */
    @JvmStatic
    fun getSunsetHour(sunset: Calendar?): Int =
        sunset?.let { roundedHour(it) } ?: DEFAULT_SUNSET_HOUR

    /** The wall time of [timeZone] at [date], in a calendar of the device zone. */
    internal fun localCalendar(timeZone: TimeZone, date: Date): Calendar {
        val zoned = Calendar.getInstance(timeZone)
        zoned.time = date
        val local = Calendar.getInstance()
        copyWallTime(zoned, local)
        return local
    }

    /**
     * Reads a stored zone name; see the class comment for the accepted forms. Ids unknown to the
     * device and unreadable offsets give the device zone.
     */
    internal fun parseTimeZone(name: String?): TimeZone {
        val text = name?.trim().orEmpty()
        if (text.isEmpty()) return TimeZone.getDefault()

        val upper = text.uppercase(Locale.US)
        val offsetText = when {
            upper.startsWith("GMT") -> upper.substring(3).trim()
            upper.startsWith("UTC") -> upper.substring(3).trim()
            else -> upper
        }
        if (offsetText.isEmpty() || offsetText == "Z") return TimeZone.getTimeZone("GMT")
        offsetMinutes(offsetText)?.let { return zoneForOffset(it) }

        return if (TimeZone.getAvailableIDs().contains(text)) {
            TimeZone.getTimeZone(text)
        } else {
            TimeZone.getDefault()
        }
    }

    private fun offsetMinutes(text: String): Int? {
        OFFSET_PATTERN.matchEntire(text)?.let { m ->
            val sign = if (m.groupValues[1] == "-") -1 else 1
            val hours = m.groupValues[2].toInt()
            val minutes = m.groupValues[3].ifEmpty { "0" }.toInt()
            if (hours > 14 || minutes > 59) return null
            return sign * (hours * 60 + minutes)
        }
        DECIMAL_OFFSET_PATTERN.matchEntire(text)?.let { m ->
            val sign = if (m.groupValues[1] == "-") -1 else 1
            val hours = "${m.groupValues[2]}.${m.groupValues[3]}".toDouble()
            if (hours > 14) return null
            return sign * (hours * 60).roundToInt()
        }
        return null
    }

    private fun zoneForOffset(totalMinutes: Int): TimeZone {
        val sign = if (totalMinutes < 0) "-" else "+"
        val minutes = abs(totalMinutes)
        return TimeZone.getTimeZone(
            String.format(Locale.US, "GMT%s%02d:%02d", sign, minutes / 60, minutes % 60)
        )
    }

    private fun copyWallTime(from: Calendar, to: Calendar) {
        val millis = from[Calendar.MILLISECOND]
        to.set(
            from[Calendar.YEAR], from[Calendar.MONTH], from[Calendar.DAY_OF_MONTH],
            from[Calendar.HOUR_OF_DAY], from[Calendar.MINUTE], from[Calendar.SECOND]
        )
        to[Calendar.MILLISECOND] = millis
    }

    private fun roundedHour(calendar: Calendar): Int {
        var hour = calendar[Calendar.HOUR_OF_DAY]
        if (calendar[Calendar.MINUTE] > 30) hour++
        return hour.coerceAtMost(23)
    }
}
