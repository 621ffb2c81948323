package com.zalrotra.utilities

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

/**
 * Formats times of day in the device's 12/24-hour setting.
 */
object TimeFormat {
    /**
     * The user's 12/24-hour setting is read on every call, so a change applies at once.
     */
    @JvmStatic
    fun formatTime(context: Context, timeInMillis: Long): String =
        DateFormat.getTimeFormat(context).format(Date(timeInMillis))
}
