package com.zalrotra.alerts.model

import java.io.Serializable
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One severe weather alert as the alert parsers fill it. Times are kept as the provider text:
 * ISO 8601 with an offset (for example "2024-03-05T14:00:00-05:00" or "2024-03-05T14:00+02:00"),
 * or a local "yyyy-MM-ddTHH:mm" stamp; empty when the provider gives none.
 *
 * @property headline short title, for example "Winter Storm Warning"
 * @property sender sending agency id or name; [senderName] is its display name
 * @property sent when the alert was issued
 * @property effective when the alert takes effect
 * @property expires when the alert ends; [expiryDate] reads it
 */
data class AlertData(
    var headline: String = "",
    var description: String = "",
    var sender: String = "",
    var senderName: String = "",
    var sent: String = "",
    var effective: String = "",
    var expires: String = "",
    var category: String = "",
    var severity: String = ""
) : Serializable {

    /** [expires] as a date; null when it is empty or not in one of the forms above. */
    val expiryDate: Date?
        get() = parseTime(expires)

    companion object {
        // A fixed version lets copies serialized by one build be read by another while the fields
        // stay compatible.
        private const val serialVersionUID = 1L

        /** With offset (X takes "Z", "+02", "+0200" and "+02:00"), then local wall time. */
        private val PATTERNS = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mmXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm"
        )

        /** The instant of an alert time text, or null when it matches none of the patterns. */
        private fun parseTime(text: String?): Date? {
            // Null or blank text gives null.
            val value = text?.trim().orEmpty()
            if (value.isEmpty()) return null
            for (pattern in PATTERNS) {
                val format = try {
                    // No time zone is set, so the two patterns without an offset read the text in
                    // the device's default zone. Non-lenient parsing rejects values such as month
                    // 13.
                    SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
                } catch (e: IllegalArgumentException) {
                    continue // pattern letter unsupported on this platform
                }
                // only a pattern that reads the whole text counts, so no offset is ignored
                val position = ParsePosition(0)
                // With a ParsePosition, parse returns null on failure instead of throwing.
                val date = format.parse(value, position)
                if (date != null && position.index == value.length) return date
            }
            return null
        }
    }
}
