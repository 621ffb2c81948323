package com.zalrotra.comfort

import com.zalrotra.common.roundTo
import com.zalrotra.weather.base.WeatherUnitUtilities
import kotlin.math.ln

/** Thermal comfort of the weather data (Celsius, percent) in the user's temperature unit. */
object ComfortUtils {

    /** Values at or below this mark a missing temperature in the weather data. */
    private const val MISSING_CELSIUS = -1000f

    /**
     * The comfort of one hour or of the current conditions.
     *
     * @param humidity relative humidity in percent; values outside 0..100 count as missing
     * @param dewPointCelsius dew point from the provider; when missing it is worked out from
     *   [tempCelsius] and [humidity] (Magnus formula)
     * @param isCelsius values in Celsius when set, else in Fahrenheit
     */
    fun getComfort(
        tempCelsius: Float,
        humidity: Float,
        dewPointCelsius: Float?,
        isCelsius: Boolean
    ): Comfort {
        // Humidity that is NaN or outside 0..100 becomes null. That also turns off the heat index
        // and the Magnus fallback for the dew point.
        val rh = humidity.takeIf { !it.isNaN() && it in 0f..100f }
        val dewPoint = dewPointCelsius?.takeIf { it > MISSING_CELSIUS }
            ?: rh?.takeIf { it > 0f }?.let { magnusDewPoint(tempCelsius, it) }
        val heatIndex = rh?.let { heatIndexCelsius(tempCelsius, it) }
        fun convert(celsius: Float): Float =
            roundTo(WeatherUnitUtilities.convertTemperature(celsius.toDouble(), isCelsius).toFloat(), 1)
        return Comfort(
            heatIndex = heatIndex?.let { convert(it) },
            dewPoint = dewPoint?.let { convert(it) },
            humidity = rh,
            unit = if (isCelsius) "°C" else "°F"
        )
    }

    /** Dew point in Celsius from temperature and relative humidity (Magnus-Tetens, ±0.4 °C). */
    private fun magnusDewPoint(tempCelsius: Float, humidity: Float): Float {
        val a = 17.62
        val b = 243.12
        // Example: 20 °C at 50 % gives gamma = ln(0.5) + 17.62 * 20 / 263.12 ≈ 0.646, so the dew
        // point is 243.12 * 0.646 / 16.974 ≈ 9.3 °C.
        val gamma = ln(humidity / 100.0) + a * tempCelsius / (b + tempCelsius)
        return (b * gamma / (a - gamma)).toFloat()
    }

    /**
     * The heat index in Celsius (Rothfusz regression of the US National Weather Service), or null
     * below 27 °C or 40 % humidity, where the air does not feel warmer than it is.
     */
    private fun heatIndexCelsius(tempCelsius: Float, humidity: Float): Float? {
        if (tempCelsius < 27f || humidity < 40f) return null
        // The regression is defined in Fahrenheit, so the input is converted to it and the result
        // converted back.
        val t = tempCelsius * 1.8 + 32
        val r = humidity.toDouble()
        val hiF = -42.379 + 2.04901523 * t + 10.14333127 * r - 0.22475541 * t * r -
            6.83783e-3 * t * t - 5.481717e-2 * r * r + 1.22874e-3 * t * t * r +
            8.5282e-4 * t * r * r - 1.99e-6 * t * t * r * r
        return ((hiF - 32) / 1.8).toFloat()
    }
}
