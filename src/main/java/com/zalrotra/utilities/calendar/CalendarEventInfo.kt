package com.zalrotra.utilities.calendar

/** One upcoming calendar event shown on the widgets. */
data class CalendarEventInfo(
    val id: Long,
    val title: String,
    val startMillis: Long,
    val endMillis: Long,
    val allDay: Boolean,
) {
    /** Start of the event in milliseconds (same as [startMillis]). */
    val startTime: Long
        get() = startMillis

    /** Start of the event instance in milliseconds (same as [startMillis]). */
    val begin: Long
        get() = startMillis
}
