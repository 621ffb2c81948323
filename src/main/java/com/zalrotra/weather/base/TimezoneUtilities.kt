package com.zalrotra.weather.base

import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * Time zones of locations. Weather providers give a location's zone either as a UTC offset in
 * one of several forms ("2", "-3.5", "5:30", "+02:00", "-05", "GMT+2") or as a zone id such as
 * "Europe/Berlin". Offsets are normalized to "+HH:mm"; zone ids are kept, since they also know
 * daylight saving time.
 */
object TimezoneUtilities {

    /** Largest UTC offset in use, in minutes (UTC+14). */
    private const val MAX_OFFSET_MINUTES = 14 * 60

    /**
     * Matches an optional GMT/UTC prefix, an optional sign, one or two hour digits and an optional
     * "." or ":" part, as in "2", "-3.5" or "GMT+5:30". It is matched against upper-cased text.
     */
    private val hourOffset = Regex("""^(?:GMT|UTC)?\s*([+-])?\s*(\d{1,2})(?:([.:])(\d{1,2}))?$""")
    /**
     * Needs a sign and exactly four digits, as in "+0530" or "-0800"; without the sign the text is
     * not read as an offset here.
     */
    private val compactOffset = Regex("""^(?:GMT|UTC)?\s*([+-])(\d{2})(\d{2})$""")

    /** The known zone ids, keyed by their upper-case form. */
    private val zoneIds: Map<String, String> by lazy {
        // Built once, on first use. Ids that differ only in case collide, and the last one wins.
        TimeZone.getAvailableIDs().associateBy { it.uppercase(Locale.US) }
    }

    /**
     * The zone [timezone] in normal form: an offset becomes "+HH:mm" (for example "5.5" gives
     * "+05:30", "-05" gives "-05:00" and "0" gives "+00:00"); a known zone id is returned in its
     * proper spelling ("europe/berlin" gives "Europe/Berlin"). Blank input gives "", meaning the
     * zone is unknown; text that is neither is returned trimmed.
     */
    @JvmStatic
    fun normalizeTimezone(timezone: String?): String {
        val text = timezone?.trim() ?: return ""
        if (text.isEmpty()) return ""
        // Offsets are tried first, so "utc" gives "+00:00", not a zone id.
        val minutes = offsetMinutes(text) ?: return zoneIds[text.uppercase(Locale.US)] ?: text
        return formatOffset(minutes)
    }

    /**
     * The zone [timezone] as a java.util.TimeZone id: an offset becomes "GMT+HH:mm", a zone id is
     * kept, and blank or unreadable input gives the device's zone id.
     */
    @JvmStatic
    fun normalizeTimezoneGMT(timezone: String?): String = getTimeZone(timezone).id

    /**
     * The TimeZone of [timezone] (an offset in any of the forms above or a zone id). Blank or
     * unreadable input gives the device's default zone.
     */
    @JvmStatic
    fun getTimeZone(timezone: String?): TimeZone {
        val text = timezone?.trim()
        if (text.isNullOrEmpty()) return TimeZone.getDefault()
        val minutes = offsetMinutes(text)
        if (minutes != null) {
            // A custom id such as "GMT+05:30", with a fixed offset and no daylight saving.
            return TimeZone.getTimeZone("GMT" + formatOffset(minutes))
        }
        // TimeZone.getTimeZone answers GMT for any id it does not know, so look the id up first.
        val id = zoneIds[text.uppercase(Locale.US)] ?: return TimeZone.getDefault()
        return TimeZone.getTimeZone(id)
    }

    /**
     * A short label for [timezone] with its offset from UTC right now, for example "GMT+2",
     * "GMT-3:30" or "GMT" for UTC. Zone ids include daylight saving time when it is in effect.
     */
    @JvmStatic
    fun getTimezoneLabel(timezone: String?): String {
        val zone = getTimeZone(timezone)
        // The offset right now, daylight saving included; -210 minutes gives "GMT-3:30".
        val minutes = zone.getOffset(System.currentTimeMillis()) / 60_000
        if (minutes == 0) return "GMT"
        val sign = if (minutes < 0) "-" else "+"
        val hours = abs(minutes) / 60
        val rest = abs(minutes) % 60
        return if (rest == 0) "GMT$sign$hours" else String.format(Locale.US, "GMT%s%d:%02d", sign, hours, rest)
    }

    /** The UTC offset in minutes that [text] gives, or null when it is not an offset. */
    private fun offsetMinutes(text: String): Int? {
        val upper = text.uppercase(Locale.US)
        // "Z" as in ISO 8601 time stamps.
        if (upper == "GMT" || upper == "UTC" || upper == "Z") return 0

        val minutes: Int
        val negative: Boolean
        val compact = compactOffset.matchEntire(upper)
        if (compact != null) {
            val (sign, hours, mins) = compact.destructured
            negative = sign == "-"
            // "+0575" is not an offset.
            if (mins.toInt() >= 60) return null
            minutes = hours.toInt() * 60 + mins.toInt()
        } else {
            val match = hourOffset.matchEntire(upper) ?: return null
            val (sign, hours, separator, fraction) = match.destructured
            negative = sign == "-"
            val extra = when {
                fraction.isEmpty() -> 0
                // "5.5" is a decimal hour, "5:30" gives the minutes
                separator == "." -> Math.round(("0.$fraction").toDouble() * 60).toInt()
                else -> fraction.toInt().takeIf { it < 60 } ?: return null
            }
            minutes = hours.toInt() * 60 + extra
        }
        // Checked before the sign, so up to 14 hours either way is accepted. "15" is rejected and
        // goes on to the zone id lookup.
        if (minutes > MAX_OFFSET_MINUTES) return null
        return if (negative) -minutes else minutes
    }

    private fun formatOffset(minutes: Int): String {
        val sign = if (minutes < 0) "-" else "+"
        // -330 minutes gives "-05:30"; zero gives "+00:00".
        return String.format(Locale.US, "%s%02d:%02d", sign, abs(minutes) / 60, abs(minutes) % 60)
    }
}
