package com.zalrotra.temperature

import android.content.Context
import com.zalrotra.common.roundTo
import com.zalrotra.weather.base.WeatherUnitUtilities

/** Temperatures of the weather data (Celsius) in the user's temperature unit. */
object TemperatureUtils {

    /** Values at or below this mark a missing temperature in the weather data. */
    private const val MISSING_CELSIUS = -1000f

    /**
     * The temperatures of one hour, converted to Fahrenheit unless [isCelsius] is set.
     *
     * @param showDewPoint whether the dew point is shown; otherwise it is left out
     * @param decimals decimal places to round to
     * @param rounding whether to round to whole degrees, whatever [decimals] says
     */
    fun getTemperature(
        tempCelsius: Float,
        feelsLikeCelsius: Float?,
        dewPointCelsius: Float?,
        isCelsius: Boolean,
        showDewPoint: Boolean,
        decimals: Int,
        rounding: Boolean
    ): Temperature {
        // rounding overrides decimals. Otherwise decimals is clamped to 0..2, so 5 gives 2 places
        // and -1 gives 0.
        val places = if (rounding) 0 else decimals.coerceIn(0, 2)
        // Converts first and rounds after, so rounding happens in the displayed unit.
        fun convert(celsius: Float): Float =
            roundTo(WeatherUnitUtilities.convertTemperature(celsius.toDouble(), isCelsius).toFloat(), places)
        // feelsLike and dewPoint become null when the input is null or at or below -1000. dewPoint
        // is also null whenever showDewPoint is false.
        return Temperature(
            value = convert(tempCelsius),
            unit = if (isCelsius) "°C" else "°F",
            feelsLike = feelsLikeCelsius?.takeIf { it > MISSING_CELSIUS }?.let { convert(it) },
            dewPoint = dewPointCelsius?.takeIf { showDewPoint && it > MISSING_CELSIUS }?.let { convert(it) }
        )
    }

    /** The temperature unit as shown next to values: "°C" or "°F". */
    fun getUnitLabel(context: Context, isCelsius: Boolean): String =
        WeatherUnitUtilities.getTemperatureUnitText(context, if (isCelsius) "c" else "f")
}
