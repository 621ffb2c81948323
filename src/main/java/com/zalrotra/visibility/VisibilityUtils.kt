package com.zalrotra.visibility

import com.zalrotra.common.parseNumber
import com.zalrotra.common.roundTo
import com.zalrotra.weather.base.WeatherUnits.VisibilityUnit

/** Visibility values of the weather data (kilometres, as text) in the user's visibility unit. */
object VisibilityUtils {

    private const val MILES_PER_KM = 0.621371

    /**
     * The visibility in [unit]: whole metres, or kilometres and miles to one decimal place.
     *
     * @param showVisibility whether the provider's visibility is shown; without it the value is
     *   null
     * @param visibilityKm visibility in kilometres, as text
     */
    fun getVisibility(
        showVisibility: Boolean,
        unit: VisibilityUnit,
        visibilityKm: String?
    ): Visibility {
        // A hidden, unreadable or negative distance gives a null value; zero is kept.
        val km = if (showVisibility) parseNumber(visibilityKm)?.takeIf { it >= 0 } else null
        val value = km?.let {
            when (unit) {
                VisibilityUnit.km -> roundTo(it.toFloat(), 1)
                // Whole metres: 2.35 km gives 2350.
                VisibilityUnit.m -> roundTo((it * 1000).toFloat(), 0)
                // 10 km gives 6.2 mi.
                VisibilityUnit.mi -> roundTo((it * MILES_PER_KM).toFloat(), 1)
            }
        }
        return Visibility(value, unit.name)
    }
}
