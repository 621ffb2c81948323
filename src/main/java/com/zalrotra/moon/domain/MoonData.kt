/*
 * Result of LoadMoonDataUseCase. Rise and set are epoch milliseconds, with 0 meaning unknown.
 */
package com.zalrotra.moon.domain

import com.zalrotra.transparentclockweather.R
import java.util.Date
import java.util.TreeMap

data class MoonData(
    val moonrise: Long,
    val moonset: Long,
    val illumination: Double,
    val age: Double,
    val moonPhase: Int,
    val nextFullMoonDate: Date,
    val nextNewMoonDate: Date,
    val nextFirstQuarterDate: Date,
    val nextLastQuarterDate: Date,
) {
    /**
     * A TreeMap orders the icons by date, soonest first. Only the nearer quarter is included. For
     * example, full on the 3rd, new on the 18th and first quarter on the 10th gives full, first
     * quarter, new.
     */
    val phaseIcons = TreeMap(
        mapOf(
            nextFullMoonDate to R.drawable.moon_full,
            nextNewMoonDate to R.drawable.moon_new,
            if (nextFirstQuarterDate.time < nextLastQuarterDate.time)
                nextFirstQuarterDate to R.drawable.moon_first_quarter
            else nextLastQuarterDate to R.drawable.moon_last_quarter,
        )
    ).values.toList()
}
