package com.zalrotra.weather.parsers.nws

import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.data.WeatherHourlyCondition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Helpers for the NWS grid data, whose values carry a "validTime" such as
 * "2024-05-06T14:00:00+00:00/PT3H": an ISO 8601 start and the span the value covers.
 */
object NwsUtils {

    private const val HOUR_MILLIS = 3_600_000L

    /**
     * Only days, hours, minutes and seconds match; years, months or weeks ("P1W") throw. "P" and
     * "PT" match and give 0 hours.
     */
    private val duration = Regex("""^P(?:(\d+)D)?(?:T(?:(\d+)H)?(?:(\d+)M)?(?:(\d+)S)?)?$""")

    /** The start of [validTime] ("2024-05-06T14:00:00+00:00/PT3H" gives 14:00 UTC); throws on bad input. */
    @JvmStatic
    fun parseValidTimeStart(validTime: String): Date {
        // A value without "/" is read whole as the start.
        val start = validTime.substringBefore("/").trim()
        // XXX reads "+00:00" and "Z" alike; unparsable text throws ParseException.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(start)
            ?: throw IllegalArgumentException("validTime: $validTime")
    }

    /**
     * The whole hours the span of [validTime] covers ("PT3H" gives 3, "P1DT6H" gives 30); a part
     * hour counts as a full one, so "PT30M" gives 1. Throws when there is no span.
     */
    @JvmStatic
    fun parseValidTimeHours(validTime: String): Int {
        // A value without "/" gives an empty span, which fails the match below and throws.
        val span = validTime.substringAfter("/", "").trim()
        val match = duration.matchEntire(span) ?: throw IllegalArgumentException("validTime: $validTime")
        // Absent groups are empty strings and count as 0.
        val (days, hours, minutes, seconds) = match.destructured
        val totalSeconds = (days.toLongOrNull() ?: 0L) * 86_400 + (hours.toLongOrNull() ?: 0L) * 3_600 +
            (minutes.toLongOrNull() ?: 0L) * 60 + (seconds.toLongOrNull() ?: 0L)
        // Rounds up: "PT1H30M" is 5400 s, and (5400 + 3599) / 3600 = 2.
        return ((totalSeconds + 3_599) / 3_600).toInt()
    }

    /**
     * Index in [hourlyConditions] of the hour holding [date], compared as local date (yyMMdd) and
     * hour in [timezone] (the location's zone, an offset such as "-05" or a zone id); -1 when no
     * hour matches.
     */
    @JvmStatic
    fun findHourlyIndex(hourlyConditions: List<WeatherHourlyCondition>, date: Date, timezone: String): Int {
        val zone = TimezoneUtilities.getTimeZone(timezone)
        // New formats on each call, as SimpleDateFormat is not thread-safe.
        val dayFormat = SimpleDateFormat("yyMMdd", Locale.US).apply { timeZone = zone }
        val hourFormat = SimpleDateFormat("H", Locale.US).apply { timeZone = zone }
        val dateKey = dayFormat.format(date)
        // "H" gives 0 to 23 unpadded, compared with the Int localTime.
        val hour = hourFormat.format(date).toInt()
        return hourlyConditions.indexOfFirst { it.localDate == dateKey && it.localTime == hour }
    }

    /** [date] one hour later. */
    @JvmStatic
    fun nextHour(date: Date): Date = Date(date.time + HOUR_MILLIS)
}
