package com.zalrotra.pressure

import com.zalrotra.common.parseNumber
import com.zalrotra.common.roundTo
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits.PressureUnit

/** Pressure values of the weather data (millibars, as text) in the user's pressure unit. */
object PressureUtils {

    /**
     * The pressure of one hour or day in [unit], rounded as the unit is usually shown (for example
     * 29.92 inHg, 1013 mbar).
     *
     * @param useCityLevel whether the city-level (sea-level adjusted) reading is wanted instead of
     *   the station reading; when the wanted reading is missing the other one is used
     * @param hasPressure whether the provider gives pressure at all; without it the value is null
     */
    fun getPressure(
        useCityLevel: Boolean,
        hasPressure: Boolean,
        pressureCityLevelMb: String?,
        pressureMb: String?,
        unit: PressureUnit
    ): Pressure {
        // Without pressure the value is null, but the unit name is still set.
        if (!hasPressure) return Pressure(null, unit.name)
        // Zero, negative and unparseable readings count as missing.
        val cityLevel = parseNumber(pressureCityLevelMb)?.takeIf { it > 0 }
        val station = parseNumber(pressureMb)?.takeIf { it > 0 }
        // The wanted reading comes first and the other is the fallback. Both missing gives a null
        // value.
        val mbar = if (useCityLevel) cityLevel ?: station else station ?: cityLevel
        val value = mbar?.let {
            // Decimals depend on the unit, for example 1013.25 mbar gives 1013 at 0 decimals.
            roundTo(
                WeatherUnitUtilities.convertPressure(it, unit).toFloat(),
                WeatherUnitUtilities.pressureDecimals(unit)
            )
        }
        return Pressure(value, unit.name)
    }
}
