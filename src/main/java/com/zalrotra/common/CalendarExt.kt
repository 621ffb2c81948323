@file:JvmName("KotlinExtensionsKt")
@file:JvmMultifileClass

package com.zalrotra.common

import java.util.Calendar
import java.util.Date

/** A calendar in the default time zone set to this instant. */
fun Date.toCalendar(): Calendar = Calendar.getInstance().also { it.time = this }

/** The instant of this calendar. */
fun Calendar.toDate(): Date = time

/** An independent copy of this calendar; changing one leaves the other alone. */
fun Calendar.copy(): Calendar = clone() as Calendar

/** A copy of this calendar moved by [days] days; negative values go back. */
fun Calendar.addDays(days: Int): Calendar = copy().apply { add(Calendar.DAY_OF_YEAR, days) }

/** The date [days] days after [date] (before it for negative values), same time of day. */
fun addDays(days: Int, date: Date): Date = date.toCalendar().addDays(days).time

/** Sets the time of day of this calendar to midnight, in place, and returns it. */
fun Calendar.clearTime(): Calendar = apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/** A new calendar at midnight of the day of [calendar]; [calendar] itself is not changed. */
fun startOfDay(calendar: Calendar): Calendar = calendar.copy().clearTime()

/** Midnight (default time zone) of the day of [date]. */
fun stripTime(date: Date): Date = date.toCalendar().clearTime().time

/**
 * Sets this calendar, in place, to the time of day [time] given as "HH:mm" (for example
 * "06:30"), with seconds and milliseconds zeroed, and returns it. A missing minute part means
 * minute 0; text that is not a time throws NumberFormatException.
 */
fun Calendar.atTime(time: String): Calendar = apply {
    // Only the hour and minute parts are read, so "06:30:15" sets 6:30. Calendar is lenient by
    // default, so an hour such as 25 rolls over into the next day instead of throwing. Blank text
    // throws NumberFormatException from toInt.
    val parts = time.trim().split(":")
    set(Calendar.HOUR_OF_DAY, parts[0].trim().toInt())
    set(Calendar.MINUTE, parts.getOrNull(1)?.trim()?.toInt() ?: 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/** Same as [atTime]: sets the "HH:mm" time of day [time] on this calendar and returns it. */
fun Calendar.withTimeOf(time: String): Calendar = atTime(time)

/** True when both calendars fall on the same calendar day (era, year and day of year). */
fun Calendar.isSameDay(other: Calendar): Boolean =
    get(Calendar.ERA) == other.get(Calendar.ERA) &&
        get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
        get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)

/** True when both dates fall on the same day in the default time zone. */
fun isSameDay(first: Date, second: Date): Boolean = first.toCalendar().isSameDay(second.toCalendar())

/** Hour of day (0-23) of [calendar], or -1 when it is null (time unknown). */
fun getHour(calendar: Calendar?): Int = calendar?.get(Calendar.HOUR_OF_DAY) ?: -1

/**
 * Minutes since midnight of [calendar] (for example 6:30 gives 390), or -1 when it is null (time
 * unknown).
 */
fun getMinutesOfDay(calendar: Calendar?): Int =
    calendar?.let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) } ?: -1
