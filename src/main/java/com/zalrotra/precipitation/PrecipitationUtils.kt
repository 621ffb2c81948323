package com.zalrotra.precipitation

import android.content.Context
import com.zalrotra.common.parseNumber
import com.zalrotra.common.roundTo
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits.PrecipitationUnit

/**
 * Precipitation values of the weather data (probability in percent, amount in millimetres of
 * liquid water) for display.
 *
 * Snow is shown as a depth in cm or in, taking 1 mm of water as 1 cm of snow. Some providers give
 * amounts that are converted already or that the amount formatter
 * (WeatherUtilities.formatPrecipitationAmount) converts by itself; for the others the formatter
 * has to be told to convert. That flag is what [isSnowfall] and its other names answer.
 */
object PrecipitationUtils {

    /** OpenWeatherMap and MET Norway: the amount formatter turns their snow into a depth itself. */
    private val DEPTH_CONVERTED_BY_FORMATTER = setOf(2, 6)

    /** Foreca: its parser already gives snow as a depth. */
    private val DEPTH_CONVERTED_BY_PARSER = setOf(7)

    /**
     * Whether snow amounts of [weatherProvider] still have to be turned from liquid water into a
     * depth, the flag the amount formatter takes as its second argument. The chosen
     * [precipitationUnit] does not change the answer: snow is shown in cm or in for every unit.
     */
    fun isSnowfall(weatherProvider: Int, precipitationUnit: String?): Boolean =
        weatherProvider !in DEPTH_CONVERTED_BY_FORMATTER && weatherProvider !in DEPTH_CONVERTED_BY_PARSER

    /** Same as [isSnowfall]. */
    fun getPrecipitationUnitFlag(weatherProvider: Int, precipitationUnit: String?): Boolean =
        isSnowfall(weatherProvider, precipitationUnit)

    /** Same as [isSnowfall]. */
    fun isPrecipitation(weatherProvider: Int, precipitationUnit: String?): Boolean =
        isSnowfall(weatherProvider, precipitationUnit)

    /** Same as [isSnowfall]. */
    fun isPrecipitationMetric(weatherProvider: Int, precipitationUnit: String?): Boolean =
        isSnowfall(weatherProvider, precipitationUnit)

    /** Same as [isSnowfall]. */
    fun isPrecipitationSupported(weatherProvider: Int, precipitationUnit: String?): Boolean =
        isSnowfall(weatherProvider, precipitationUnit)

    /** Same as [isSnowfall]. */
    fun hasPrecipitationAmount(weatherProvider: Int, precipitationUnit: String?): Boolean =
        isSnowfall(weatherProvider, precipitationUnit)

    /** Same as [isSnowfall]. */
    fun showPrecipitation(weatherProvider: Int, precipitationUnit: String?): Boolean =
        isSnowfall(weatherProvider, precipitationUnit)

    /**
     * The precipitation of one hour or day.
     *
     * @param showsProbability whether the provider gives a probability (otherwise none is set)
     * @param showsAmount whether the provider gives amounts (otherwise none is set)
     * @param conditionId condition of the hour or day, used with [tempCelsius] to tell snow
     * @param precipitationProb probability in percent, as text
     * @param precipitationMm amount in millimetres of liquid water, as text
     * @param unit the unit the user chose for precipitation
     */
    fun getPrecipitation(
        context: Context,
        appSettings: AppSettings,
        showsProbability: Boolean,
        showsAmount: Boolean,
        conditionId: Int,
        tempCelsius: Float,
        precipitationProb: String?,
        precipitationMm: String?,
        unit: PrecipitationUnit,
        weatherProvider: Int
    ): PrecipitationHourly {
        val percentage = if (showsProbability) {
            parseNumber(precipitationProb)?.toFloat()?.coerceIn(0f, 100f)
        } else {
            null
        }

        // the same snow test as the amount formatter, so the number and the text agree
        val isSnow = WeatherUtilities.isSnow(tempCelsius, conditionId)
        val toDepth = isSnowfall(weatherProvider, appSettings.precipitationMode)
        var shownUnit = unit
        var quantity: Float? = null
        var text = ""
        val mm = if (showsAmount) parseNumber(precipitationMm) else null
        if (mm != null) {
            var amount = mm
            if (isSnow) {
                if (toDepth) amount *= 10.0
                if (shownUnit != PrecipitationUnit.`in`) shownUnit = PrecipitationUnit.cm
                if (weatherProvider in DEPTH_CONVERTED_BY_FORMATTER) amount *= 10.0
            }
            quantity = roundTo(WeatherUnitUtilities.convertPrecipitation(amount, shownUnit).toFloat(), 2)
            text = WeatherUtilities.formatPrecipitationAmount(
                context, toDepth, weatherProvider, mm.toString(), conditionId, tempCelsius, unit, true
            )
        }
        return PrecipitationHourly(percentage, quantity, shownUnit.name, text, isSnow)
    }
}
