package com.zalrotra.transparentclockweather.preferences

import android.app.Dialog
import android.os.Bundle
import android.provider.CalendarContract
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs

/**
 * Lets the user pick the calendars whose events the widget shows. The chosen calendar ids are
 * stored comma separated under "nextEventCalendars"; an empty value means all calendars.
 */
class CalendarSelectionFragment : DialogFragment() {

    /** Set by the screen that opens the dialog. */
    lateinit var prefs: Prefs

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val ids = mutableListOf<Long>()
        val names = mutableListOf<String>()
        // Needs the calendar permission; without it the list stays empty.
        try {
            context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME),
                null, null, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection: 0 is the id and 1 the display name. A
                    // null name is listed as "".
                    ids.add(cursor.getLong(0))
                    names.add(cursor.getString(1) ?: "")
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a missing calendar permission, leaves the lists with whatever
            // was read before it.
            e.printStackTrace()
        }

        // onCreateDialog must still return a dialog. This one is never shown and is dismissed at
        // once.
        if (!::prefs.isInitialized) {
            // Recreated by the system without its prefs: nothing to edit.
            showsDialog = false
            dismissAllowingStateLoss()
            return AlertDialog.Builder(context).create()
        }

        // An empty value gives an empty set, so every box is checked. "-1" gives {-1}, so no box
        // is checked. Unparsable entries and ids no longer listed are ignored.
        val stored = prefs.getString(KEY, "").split(",").mapNotNull { it.trim().toLongOrNull() }.toSet()
        // No stored selection means every calendar is used, so all are shown checked.
        val checked = BooleanArray(ids.size) { stored.isEmpty() || ids[it] in stored }

        return AlertDialog.Builder(context)
            .setTitle(R.string.select_calendars)
            .setMultiChoiceItems(names.toTypedArray<CharSequence>(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val selected = ids.filterIndexed { i, _ -> checked[i] }
                // Every calendar selected is stored as "all", so calendars added later show up too;
                // none selected is stored as the id -1, which matches no calendar.
                val value = when {
                    // Checked before isEmpty: with no calendars at all, both hold and "" is
                    // stored.
                    selected.size == ids.size -> ""
                    selected.isEmpty() -> "-1"
                    else -> selected.joinToString(",")
                }
                prefs.setString(KEY, value)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private companion object {
        const val KEY = "nextEventCalendars"
    }
}
