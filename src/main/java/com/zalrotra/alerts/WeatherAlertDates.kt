package com.zalrotra.alerts

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Date helpers shared by the temperature and wind alerts: forecast dates are yyMMdd, hours 0-23. */
abstract class WeatherAlertDates {

    /** Format used to store the last alert time in prefs. */
    val dateTimeFormat: DateFormat get() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    /** Day-only format, to tell whether two times fall on the same day. */
    val dayFormat: DateFormat get() = SimpleDateFormat("yyyyMMdd", Locale.US)

    /** Parses a forecast localDate (yyMMdd); an unparsable date gives today. */
    fun parseLocalDate(localDate: String?): Date =
        try {
            // A new formatter is made on each call, since SimpleDateFormat keeps state between
            // parses. A null or unreadable date throws inside, and today is used instead.
            SimpleDateFormat("yyMMdd", Locale.US).parse(localDate.orEmpty()) ?: Date()
        } catch (e: Exception) {
            Date()
        }

    /** [date] at the start of hour [localTime]. */
    fun getDateTime(localTime: Int, date: Date): Date {
        // Uses the device's default time zone.
        val cal = Calendar.getInstance()
        cal.time = date
        // Calendar is lenient, so hour 24 rolls over to 00:00 of the next day.
        cal.set(Calendar.HOUR_OF_DAY, localTime)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.time
    }

    /** Short time text for a forecast hour, in the user's locale. */
    protected fun timeText(localDate: String?, localTime: Int): String {
        val dateTime = getDateTime(localTime, parseLocalDate(localDate))
        // Gives something like "Tue 14:00", with the day name in the user's language.
        return SimpleDateFormat("EEE HH:mm", Locale.getDefault()).format(dateTime)
    }
}
