package com.zalrotra.cloudcover

import com.zalrotra.common.parseNumber
import kotlin.math.roundToInt

/** Cloud cover of the weather data (percent, as text) for display. */
object CloudCoverUtils {

    /**
     * The cloud cover of the hour [hour] of [localDate].
     *
     * @param cloudCover percent of sky covered, as text; missing or unreadable text counts as 0
     * @param sunriseHour hour of sunrise, or -1 when unknown
     * @param sunsetHour hour of sunset, or -1 when unknown; without both, 6 to 18 counts as day
     */
    fun getCloudCover(
        localDate: String,
        hour: Int,
        cloudCover: String?,
        sunriseHour: Int,
        sunsetHour: Int
    ): CloudCover {
        // "72.6" gives 73, and values are clamped, so "-5" gives 0 and "130" gives 100.
        val percent = (parseNumber(cloudCover) ?: 0.0).roundToInt().coerceIn(0, 100)
        // mod keeps the hour within 0 to 23, so 25 gives 1 and -1 gives 23.
        val h = hour.mod(24)
        val isDay = when {
            sunriseHour < 0 || sunsetHour < 0 -> h in 6 until 18
            // Sunrise 6 and sunset 20 make hours 6 to 19 day. When sunrise equals sunset, the
            // range is empty and every hour is night.
            sunriseHour <= sunsetHour -> h in sunriseHour until sunsetHour
            // a day that runs over midnight in local time, as far north or south
            else -> h >= sunriseHour || h < sunsetHour
        }
        return CloudCover(localDate, h, percent, isDay)
    }
}
