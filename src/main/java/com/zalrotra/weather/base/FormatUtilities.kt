package com.zalrotra.weather.base

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Labels for the hours of hourly forecasts, which the weather data gives as a local hour of day
 * (0-23; 24 is read as midnight). The clock style comes either from a time pattern such as
 * "HH:mm" or "h:mm a" (24-hour when it has an H or k) or from a 24-hour flag.
 */
object FormatUtilities {

    /**
     * [hour] in the clock style of [timeFormat]: with [withMinutes] in that pattern, for example
     * "13:00" or "1:00 PM", otherwise the hour alone, "13" or "1 PM".
     */
    fun formatTime(hour: Int, timeFormat: String, withMinutes: Boolean = true): String {
        // Without minutes the pattern only decides between 24- and 12-hour, giving "13" or "1 PM".
        if (withMinutes) {
            val pattern = timeFormat.trim()
            if (pattern.isNotEmpty()) {
                try {
                    // Default locale, so "a" shows the locale's AM/PM words.
                    return formatAt(hour, SimpleDateFormat(pattern, Locale.getDefault()))
                } catch (e: IllegalArgumentException) {
                    // not a valid pattern: use the plain clock style below
                }
            }
        }
        // Reached for hour-only labels, blank patterns and invalid ones; a blank pattern means
        // 12-hour.
        return format(hour, is24Hour(timeFormat), withMinutes)
    }

    /** [hour] on a 24-hour ("13:00", "13") or 12-hour ("1:00 PM", "1 PM") clock. */
    fun formatTime(hour: Int, use24Hour: Boolean, withMinutes: Boolean = true): String =
        format(hour, use24Hour, withMinutes)

    /** Same as [formatTime] with a time pattern. */
    fun formatHour(hour: Int, timeFormat: String, withMinutes: Boolean = true): String =
        formatTime(hour, timeFormat, withMinutes)

    /** Same as [formatTime] with a 24-hour flag. */
    fun formatHour(hour: Int, use24Hour: Boolean, withMinutes: Boolean = true): String =
        format(hour, use24Hour, withMinutes)

    /**
     * Any H or k counts as 24-hour; h and K patterns are 12-hour.
     */
    private fun is24Hour(timeFormat: String): Boolean =
        timeFormat.contains('H') || timeFormat.contains('k')

    private fun format(hour: Int, use24Hour: Boolean, withMinutes: Boolean): String {
        val pattern = when {
            use24Hour && withMinutes -> "HH:mm"
            // No leading zero: 9 gives "9", while "HH:mm" gives "09:00".
            use24Hour -> "H"
            withMinutes -> "h:mm a"
            else -> "h a"
        }
        return formatAt(hour, SimpleDateFormat(pattern, Locale.getDefault()))
    }

    /**
     * [hour]:00 formatted with [format]. Both work in UTC, where every hour of the day exists, so
     * a daylight saving change cannot shift the label; hours outside 0-23 wrap around the day.
     */
    private fun formatAt(hour: Int, format: SimpleDateFormat): String {
        val utc = TimeZone.getTimeZone("UTC")
        val calendar = Calendar.getInstance(utc).apply {
            // clear() drops the current minutes, seconds and milliseconds, so every label reads
            // :00. mod keeps the hour in 0..23: 24 gives 0, and -1 gives 23.
            clear()
            set(2000, Calendar.JANUARY, 1, hour.mod(24), 0, 0)
        }
        // Changes the zone of the format passed in, which must format in UTC to read back the hour
        // set above.
        format.timeZone = utc
        return format.format(calendar.time)
    }
}
