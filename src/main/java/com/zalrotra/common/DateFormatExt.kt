@file:JvmName("KotlinExtensionsKt")
@file:JvmMultifileClass

package com.zalrotra.common

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Parses this text with the SimpleDateFormat [pattern] (for example "yyMMdd") in the default
 * time zone. Returns null for null, blank or unparsable text.
 */
fun String?.parseDate(pattern: String): Date? {
    if (this.isNullOrBlank()) return null
    return try {
        // A new formatter per call, because SimpleDateFormat keeps state between uses.
        // Non-lenient, so "240231" fails instead of rolling into March. Locale.US keeps parsing
        // independent of the device language.
        SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(this.trim())
    } catch (e: ParseException) {
        null
    }
}

/** Plain-call form of [String.parseDate]. */
@JvmName("parseDateOf")
fun parseDate(text: String?, pattern: String): Date? = text.parseDate(pattern)

/** Like [parseDate], as a calendar in the default time zone; null when the text does not parse. */
fun parseCalendar(text: String?, pattern: String): Calendar? = text.parseDate(pattern)?.toCalendar()

/** Formats this date with the SimpleDateFormat [pattern] in the default locale and time zone. */
fun Date.formatTo(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

/** Formats this date with [pattern], for example "yyMMdd" gives "240315". */
fun Date.toFormattedString(pattern: String): String = formatTo(pattern)

/** Formats the time of [date] with the time pattern [timeFormat], for example "HH:mm" or "h:mm a". */
fun formatTime(date: Date, timeFormat: String): String = date.formatTo(timeFormat)

/**
 * The date of [date] as seen in the time zone [timezoneId] (weekday, month and day in the
 * default locale's order, for example "Friday, March 15"). A null or blank id uses the default
 * time zone; a bare hour offset such as "2", "-3.5" or "+05:30" is read as a GMT offset.
 */
fun formatDate(date: Date, timezoneId: String?): String {
    // The skeleton lets the platform choose order and punctuation of weekday, month and day for
    // the locale.
    val pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEMMMMd")
    return SimpleDateFormat(pattern, Locale.getDefault()).apply {
        timeZone = resolveTimeZone(timezoneId)
    }.format(date)
}

/**
 * One or two hour digits, with an optional part after "." or ":". "3.25" is read as a quarter
 * hour, "3:25" as 25 minutes.
 */
private val offsetPattern = Regex("""^([+-]?)(\d{1,2})(?:[.:](\d{1,2}))?$""")

private fun resolveTimeZone(id: String?): TimeZone {
    val trimmed = id?.trim()
    if (trimmed.isNullOrEmpty()) return TimeZone.getDefault()
    val offset = offsetPattern.matchEntire(trimmed)
    if (offset != null) {
        val (sign, hours, fraction) = offset.destructured
        val minutes = when {
            fraction.isEmpty() -> 0
            // "3.5" is a decimal hour, "03:30" gives minutes directly
            trimmed.contains('.') -> (("0.$fraction").toDouble() * 60).toInt()
            else -> fraction.toInt()
        }
        // Example: "-3.5" gives 3 * 60 + 30 = 210 minutes, that is 12,600,000 ms, negated below.
        // "+05:30" gives 330 minutes = 19,800,000 ms.
        val total = (hours.toInt() * 60 + minutes) * 60_000
        // A GMT zone with a raw offset is a fixed offset with no daylight saving.
        return TimeZone.getTimeZone("GMT").apply { rawOffset = if (sign == "-") -total else total }
    }
    // An id TimeZone.getTimeZone does not know gives GMT, not an error.
    return TimeZone.getTimeZone(trimmed)
}
