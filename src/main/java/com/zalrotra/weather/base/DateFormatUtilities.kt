package com.zalrotra.weather.base

import android.content.Context
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.os.Build
import android.text.format.DateUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats dates and times of the weather data. Patterns are SimpleDateFormat patterns, usually
 * the time and date formats of AppSettings; a pattern that is not valid falls back to the
 * locale's short format. Dates of the weather data are keyed as "yyMMdd" (for example "240315").
 */
object DateFormatUtilities {

    /**
     * Two-digit years, which SimpleDateFormat places within 80 years before and 20 years after the
     * current date.
     */
    private const val DATE_KEY_PATTERN = "yyMMdd"

    // region times

    /**
     * The time of [calendar] with [pattern] (for example "HH:mm" or "h:mm a"), read in the
     * calendar's own time zone, so sunrise and sunset show the location's local time. A missing
     * calendar gives "-".
     */
    fun formatTime(calendar: Calendar?, pattern: String): String {
        if (calendar == null) return "-"
        // Uses the calendar's zone, not the device's.
        return formatter(pattern, calendar.timeZone, DateFormat.SHORT, time = true).format(calendar.time)
    }

    /** Same as [formatTime]. */
    fun getFormattedTime(calendar: Calendar?, pattern: String): String = formatTime(calendar, pattern)

    // endregion

    // region dates in a time zone

    /** [date] formatted with [pattern] in [timeZone]; for example "HH" gives the hour there. */
    fun formatDate(date: Date, timeZone: TimeZone, pattern: String): String =
        formatter(pattern, timeZone, DateFormat.SHORT, time = false).format(date)

    /**
     * [date] formatted with [pattern] in the location time zone [timezone], given as an offset
     * ("+02:00", "5.5", ...) or a zone id; see TimezoneUtilities.getTimeZone. A blank zone uses the
     * device's zone.
     */
    fun formatDateInTimezone(date: Date, timezone: String?, pattern: String): String =
        formatDate(date, TimezoneUtilities.getTimeZone(timezone), pattern)

    /** Same as [formatDateInTimezone]. */
    fun formatDateForTimezone(date: Date, timezone: String?, pattern: String): String =
        formatDateInTimezone(date, timezone, pattern)

    /** Same as [formatDateInTimezone]. */
    fun formatDateInTimeZone(date: Date, timezone: String?, pattern: String): String =
        formatDateInTimezone(date, timezone, pattern)

    /** Same as [formatDateInTimezone]. */
    fun formatDateInZone(date: Date, timezone: String?, pattern: String): String =
        formatDateInTimezone(date, timezone, pattern)

    // endregion

    // region date keys

    /**
     * A short label for the date key [localDate] ("yyMMdd"), with the abbreviated weekday, month
     * and day in the order of the user's locale, for example "Fri, Mar 15". A key that does not
     * parse is returned as given.
     */
    fun formatDate(context: Context, localDate: String?): String {
        // Null gives ""; blank or unreadable keys come back unchanged.
        val date = parseDateKey(localDate) ?: return localDate ?: ""
        val flags = DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY or
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_ABBREV_MONTH
        // The key parses to midnight in the device zone and DateUtils formats in that zone too, so
        // the weekday cannot slip to a neighbouring day.
        return DateUtils.formatDateTime(context, date.time, flags)
    }

    /**
     * The weekday of the date key [localDate] ("yyMMdd"), for example "Friday". A key that does
     * not parse is returned as given.
     */
    fun formatDay(context: Context, localDate: String?): String {
        val date = parseDateKey(localDate) ?: return localDate ?: ""
        return DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_WEEKDAY)
    }

    // endregion

    // region length of the day

    /**
     * The time from [sunrise] to [sunset] as hours and minutes, for example "13h 25m" (in the
     * user's language where the system can format durations). Gives "-" when either is missing or
     * the sun sets before it rises.
     */
    fun getDayLength(context: Context, sunrise: Calendar?, sunset: Calendar?): String {
        if (sunrise == null || sunset == null) return "-"
        // Whole minutes, remainder dropped: 06:12 to 19:37 is 805 minutes, which gives 13 h 25
        // min.
        val totalMinutes = (sunset.timeInMillis - sunrise.timeInMillis) / 60_000L
        if (totalMinutes < 0) return "-"
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        // MeasureFormat and Configuration.getLocales exist only from API 24; older systems use the
        // plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val locale = context.resources.configuration.locales.get(0) ?: Locale.getDefault()
                return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.NARROW).formatMeasures(
                    Measure(hours, MeasureUnit.HOUR),
                    Measure(minutes, MeasureUnit.MINUTE)
                )
            } catch (e: RuntimeException) {
                // fall through to the plain form
            }
        }
        // Fixed units with minutes padded: 13 h 5 min gives "13h 05m".
        return String.format(Locale.getDefault(), "%dh %02dm", hours, minutes)
    }

    /** Same as [getDayLength]. */
    fun getDayDuration(context: Context, sunrise: Calendar?, sunset: Calendar?): String =
        getDayLength(context, sunrise, sunset)

    /** Same as [getDayLength]. */
    fun daylightHoursText(context: Context, sunrise: Calendar?, sunset: Calendar?): String =
        getDayLength(context, sunrise, sunset)

    // endregion

    private fun parseDateKey(localDate: String?): Date? {
        val key = localDate?.trim()
        if (key.isNullOrEmpty()) return null
        return try {
            // A new formatter on each call, since SimpleDateFormat is not thread-safe.
            // Non-lenient, so "240231" is refused instead of rolling into March. Locale.US keeps
            // digit parsing independent of the device language.
            SimpleDateFormat(DATE_KEY_PATTERN, Locale.US).apply { isLenient = false }.parse(key)
        } catch (e: ParseException) {
            null
        }
    }

    private fun formatter(pattern: String, timeZone: TimeZone, style: Int, time: Boolean): DateFormat {
        // A pattern SimpleDateFormat rejects falls back to the short time or date format of the
        // default locale.
        val format = try {
            SimpleDateFormat(pattern, Locale.getDefault())
        } catch (e: IllegalArgumentException) {
            if (time) DateFormat.getTimeInstance(style) else DateFormat.getDateInstance(style)
        }
        // Set on the fallback format too.
        format.timeZone = timeZone
        return format
    }
}
