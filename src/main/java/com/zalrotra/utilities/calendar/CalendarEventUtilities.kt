/*
 * Finds the soonest device calendar event that has not yet ended, looking ahead by a window given
 * in milliseconds. The Long overload does the work. It checks the read permission and queries the
 * calendar provider's instances between now and now plus the offset, sorted by start. It then
 * walks the cursor until an instance passes the all-day and end-time filters. The Int overload
 * only widens its argument and delegates.
 */
package com.zalrotra.utilities.calendar

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import java.util.TimeZone
import com.zalrotra.utilities.Prefs
import timber.log.Timber

/** Reads the next upcoming event from the device calendars. */
object CalendarEventUtilities {

    /**
     * Returns the first event that has not ended yet and starts within [maxOffsetMillis] from now,
     * or null when there is none or the calendar permission is missing. All-day events are skipped
     * when [excludeAllDay] is set.
     */
    @JvmStatic
    fun getNextEvent(prefs: Prefs, context: Context, maxOffsetMillis: Long, excludeAllDay: Boolean): CalendarEventInfo? {
        // Without READ_CALENDAR the provider query would throw, so the method returns null before
        // touching the resolver.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
            != PackageManager.PERMISSION_GRANTED
        ) return null
        val now = System.currentTimeMillis()
        val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        // The instances URI takes the window's begin and end as two appended path ids, in this
        // order; a zero offset makes both the same instant.
        ContentUris.appendId(builder, now)
        ContentUris.appendId(builder, now + maxOffsetMillis)
        val projection = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY,
        )
        return try {
            context.contentResolver.query(
                builder.build(), projection,
                "${CalendarContract.Instances.VISIBLE} = 1", null,
                "${CalendarContract.Instances.BEGIN} ASC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Column indices follow the projection order: 0 id, 1 title, 2 begin, 3 end, 4
                    // all-day.
                    val allDay = cursor.getInt(4) != 0
                    if (allDay && excludeAllDay) continue
                    val end = cursor.getLong(3)
                    // All-day events are stored in UTC; they end at midnight UTC of the next day.
                    val localEnd = if (allDay) end - TimeZone.getDefault().getOffset(end) else end
                    // Subtracting the zone offset turns the UTC midnight into local midnight: in
                    // UTC+2 an end of 00:00 UTC becomes 22:00 UTC, which is 00:00 local. Events
                    // that ended before now are skipped, and because rows come in start order the
                    // first match is the earliest start.
                    if (localEnd < now) continue
                    return@use CalendarEventInfo(
                        id = cursor.getLong(0),
                        title = cursor.getString(1) ?: "",
                        startMillis = cursor.getLong(2),
                        endMillis = end,
                        allDay = allDay,
                    )
                }
                // Reached when no row matched; a null cursor from query also yields null through
                // the safe call.
                null
            }
        } catch (e: Exception) {
            // Any provider or cursor failure is logged and reported as no event rather than thrown
            // to the caller.
            Timber.e(e, "reading calendar events failed")
            null
        }
    }

    @JvmStatic
    fun getNextEvent(prefs: Prefs, context: Context, maxOffsetMillis: Int, excludeAllDay: Boolean): CalendarEventInfo? =
        getNextEvent(prefs, context, maxOffsetMillis.toLong(), excludeAllDay)
}
