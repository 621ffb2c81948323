package com.zalrotra.utilities.calendar

import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract
import com.zalrotra.utilities.Prefs
import java.util.Calendar
import java.util.TimeZone
import timber.log.Timber

/**
 * Reads event instances from the calendar provider's
 * [CalendarContract.Instances] table (available from Android 4.0 on).
 */
object CalendarProviderPostIcs {

    /** Columns queried from the instances table; [readNextEvent] reads rows of this shape. */
    @JvmField
    val PROJECTION: Array<String> = arrayOf(
        CalendarContract.Instances.EVENT_ID,
        CalendarContract.Instances.TITLE,
        CalendarContract.Instances.BEGIN,
        CalendarContract.Instances.END,
        CalendarContract.Instances.ALL_DAY,
        CalendarContract.Instances.VISIBLE,
    )

    /**
     * Length in milliseconds from [fromTime] to the local midnight that starts the day
     * [period] milliseconds after [fromTime], in the time zone of [calendar] (which is not
     * changed). Callers add one day to cover that last day whole.
     */
    @JvmStatic
    fun calculatePeriod(fromTime: Long, period: Long, calendar: Calendar): Long {
        // Works on a clone, so the caller's calendar keeps its time and fields.
        val end = calendar.clone() as Calendar
        end.timeInMillis = fromTime + period
        // E.g. fromTime Monday 10:00 with a period of 2 days gives Wednesday 10:00, cut to
        // Wednesday 00:00, so the result is 38 hours.
        end.set(Calendar.HOUR_OF_DAY, 0)
        end.set(Calendar.MINUTE, 0)
        end.set(Calendar.SECOND, 0)
        end.set(Calendar.MILLISECOND, 0)
        return end.timeInMillis - fromTime
    }

    /**
     * Moves [cursor] (queried with [PROJECTION]) to its next row and returns that event, or null
     * when there is no further row, or the row is skipped: events of hidden calendars, events
     * that have already ended, and all-day events when [excludeAllDay] is set.
     */
    @JvmStatic
    fun readNextEvent(prefs: Prefs, context: Context, cursor: Cursor, excludeAllDay: Boolean): CalendarEventInfo? {
        // A skipped row still advances the cursor, so a null result alone does not mean the rows
        // are used up.
        if (!cursor.moveToNext()) return null
        return try {
            val allDay = cursor.getInt(cursor.getColumnIndexOrThrow(CalendarContract.Instances.ALL_DAY)) != 0
            if (allDay && excludeAllDay) return null
            // getColumnIndex gives -1 when VISIBLE was not queried. The row then counts as
            // visible.
            val visibleIndex = cursor.getColumnIndex(CalendarContract.Instances.VISIBLE)
            if (visibleIndex >= 0 && cursor.getInt(visibleIndex) == 0) return null
            val begin = cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Instances.BEGIN))
            val end = cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Instances.END))
            // All-day times are UTC midnights; shift the end to local midnight before comparing.
            val localEnd = if (allDay) end - TimeZone.getDefault().getOffset(end) else end
            // An event ending exactly now counts as ended.
            if (localEnd <= System.currentTimeMillis()) return null
            CalendarEventInfo(
                id = cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Instances.EVENT_ID)),
                title = cursor.getString(cursor.getColumnIndexOrThrow(CalendarContract.Instances.TITLE)) ?: "",
                startMillis = begin,
                endMillis = end,
                allDay = allDay,
            )
        } catch (e: Exception) {
            Timber.e(e, "reading calendar instance failed")
            // A missing column from getColumnIndexOrThrow lands here too and skips the row.
            null
        }
    }
}
