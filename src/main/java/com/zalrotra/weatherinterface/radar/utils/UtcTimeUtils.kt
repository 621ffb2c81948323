package com.zalrotra.weatherinterface.radar.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** The radar servers' frame times: ISO 8601 in UTC, such as "2024-05-10T12:30:00Z". */
object UtcTimeUtils {

    /** A new formatter each call, since SimpleDateFormat is not thread-safe. */
    fun getUtcDateFormat(): SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
}
