/*
 * Turns raw wind text from weather data into display values. These are the speed and gust in the
 * chosen unit to one decimal, trimmed direction labels, and a wind chill. The three public entry
 * points differ only in how the unit is picked and when the gust is dropped. All of them feed the
 * private build, which parses, filters out negative values, computes the chill and converts.
 * unitOf resolves a stored unit name, falling back on the metric flag.
 */
package com.zalrotra.wind

import com.zalrotra.common.parseNumber
import com.zalrotra.common.roundTo
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits.WindSpeedUnit

/**
 * Wind values of the weather data (speeds in km/h and directions in degrees, as text) converted
 * to the user's units for display.
 */
object WindUtils {

    /**
     * The wind of one hour or day.
     *
     * @param hasGusts whether the provider gives gust speeds
     * @param tempCelsius air temperature, for the wind chill
     * @param isMetric wind chill in Celsius when set, else in Fahrenheit; also picks km/h over mph
     *   when [windUnit] cannot be read
     * @param windUnit the stored wind speed unit, for example "knots"
     * @param directionOption whether directions are shown
     * @param windForceScale whether speeds are shown as Beaufort forces, whatever [windUnit] says
     */
    fun getWindForecast(
        windKmph: String?,
        windGustKmph: String?,
        hasGusts: Boolean,
        directionDegree: String?,
        directionShort: String?,
        tempCelsius: Float,
        isMetric: Boolean,
        windUnit: String?,
        directionOption: Boolean,
        windForceScale: Boolean
    ): HourlyWindForecast {
        // Beaufort wins over any stored unit; otherwise a null or unreadable unit name falls back
        // to km/h when metric is set, else mph.
        val unit = if (windForceScale) WindSpeedUnit.beaufort else unitOf(windUnit, isMetric)
        // takeIf turns the gust text into null for providers without gusts, so build reports no
        // gust rather than a zero.
        return build(
            windKmph, windGustKmph.takeIf { hasGusts }, directionDegree, directionShort,
            directionOption, tempCelsius, isMetric, unit
        )
    }

    /**
     * The wind of one hour.
     *
     * @param hasGusts whether the provider gives gust speeds
     * @param isCelsius wind chill in Celsius when set, else in Fahrenheit
     * @param showDirection whether directions are shown
     * @param showGust whether gusts are shown
     */
    fun getWindForecast(
        windSpeedKmph: String?,
        windGustKmph: String?,
        hasGusts: Boolean,
        windDir: String?,
        windShort: String?,
        tempCelsius: Float,
        isCelsius: Boolean,
        showDirection: Boolean,
        showGust: Boolean,
        windSpeedUnit: WindSpeedUnit
    ): HourlyWindForecast = build(
        windSpeedKmph, windGustKmph.takeIf { hasGusts && showGust }, windDir, windShort,
        showDirection, tempCelsius, isCelsius, windSpeedUnit
    )

    /**
     * The wind of one day.
     *
     * @param hasGusts whether the provider gives gust speeds
     * @param isCelsius wind chill in Celsius when set, else in Fahrenheit
     * @param isMetric picks km/h over mph when [windUnit] cannot be read
     * @param windUnit the stored wind speed unit, for example "mph"
     * @param showDirection whether directions are shown
     */
    fun getWind(
        windSpeedKmph: String?,
        windGustKmph: String?,
        hasGusts: Boolean,
        windDir: String?,
        windShort: String?,
        tempCelsius: Float,
        isCelsius: Boolean,
        isMetric: Boolean,
        windUnit: String?,
        showDirection: Boolean
    ): HourlyWindForecast = build(
        windSpeedKmph, windGustKmph.takeIf { hasGusts }, windDir, windShort,
        showDirection, tempCelsius, isCelsius, unitOf(windUnit, isMetric)
    )

    /**
     * A name that toWindSpeedUnit cannot map yields null and takes the metric-based fallback.
     */
    private fun unitOf(windUnit: String?, isMetric: Boolean): WindSpeedUnit =
        WeatherUnitUtilities.toWindSpeedUnit(windUnit) ?: if (isMetric) WindSpeedUnit.kmph else WindSpeedUnit.mph

    private fun build(
        speedKmph: String?,
        gustKmph: String?,
        direction: String?,
        directionShort: String?,
        showDirection: Boolean,
        tempCelsius: Float,
        celsius: Boolean,
        unit: WindSpeedUnit
    ): HourlyWindForecast {
        // Negative numbers are treated like unparseable text and become null, so a speed of "-1"
        // shows as missing rather than converted.
        val speed = parseNumber(speedKmph)?.takeIf { it >= 0 }
        val gust = parseNumber(gustKmph)?.takeIf { it >= 0 }
        // The chill is only computed when a speed is known. The parsed speed is turned back into
        // text because the WeatherUtilities helpers take it as a string, so "12" arrives there as
        // "12.0". When the speed is out of range for the temperature, the chill is null.
        val windChill = speed?.let {
            val kmph = it.toString()
            if (WeatherUtilities.isWindSpeedInRange(tempCelsius, kmph)) {
                // The chill from getWindChill is passed through convertTemperature with the
                // celsius flag and then kept to one decimal.
                val chill = WeatherUnitUtilities.convertTemperature(
                    WeatherUtilities.getWindChill(tempCelsius, kmph).toDouble(), celsius
                )
                roundTo(chill.toFloat(), 1)
            } else {
                null
            }
        }
        // Directions are dropped when showDirection is off or when they are empty after trimming.
        // The unit is reported by its enum name, for example beaufort when the force scale was
        // chosen.
        return HourlyWindForecast(
            speed = speed?.let { convert(it, unit) },
            gust = gust?.let { convert(it, unit) },
            direction = direction?.trim()?.takeIf { showDirection && it.isNotEmpty() },
            directionShort = directionShort?.trim()?.takeIf { showDirection && it.isNotEmpty() },
            unit = unit.name,
            windChill = windChill
        )
    }

    /** A speed in km/h in [unit], to one decimal place; Beaufort forces are whole numbers. */
    private fun convert(kmph: Double, unit: WindSpeedUnit): Float =
        roundTo(WeatherUnitUtilities.convertWindSpeed(kmph, unit).toFloat(), 1)
}
