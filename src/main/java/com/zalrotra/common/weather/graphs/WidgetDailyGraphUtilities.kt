/*
 * Converts the text values that forecasts carry into numbers in the user's units for the daily
 * graph widget, and picks which precipitation graph a provider supports. Every conversion goes
 * through parseNumberText, so all of them share its handling of a decimal comma and its
 * NumberFormatException on bad text.
 */
package com.zalrotra.common.weather.graphs

import android.content.Context
import com.zalrotra.common.roundTo
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.widgets.colorpicker.views.prefs.ColorPickerPrefKeys
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

// Unit conversions and provider checks used by the daily graph widget.

/** Per-widget preference: whether the location name is drawn on the widget. */
internal val ColorPickerPrefKeys.SHOW_LOCATION: String
    get() = "displayLocationInfo"

/** A Celsius temperature in the unit chosen by the user ([isCelsius] false means Fahrenheit). */
internal fun WeatherUtilities.convertTemperature(celsius: Float, isCelsius: Boolean): Float =
    toFahrenheitIfNeeded(celsius, isCelsius)

/**
 * A pressure given in millibars as text, in [unit]. With [round] the value is rounded to the
 * number of decimals the unit is usually shown with. Text that is not a number throws
 * NumberFormatException.
 */
internal fun WeatherUtilities.convertPressure(
    context: Context, pressureMb: String, unit: WeatherUnits.PressureUnit, round: Boolean
): Double {
    // This convertPressure belongs to WeatherUnitUtilities, not to this extension, so there is no
    // recursion.
    val value = WeatherUnitUtilities.convertPressure(parseNumberText(pressureMb), unit)
    // An unrounded result keeps the full double precision of the conversion.
    if (!round) return value
    // BigDecimal of the double keeps its exact binary value before HALF_UP rounding; for example,
    // 1013.25 at one decimal gives 1013.3.
    return BigDecimal(value).setScale(WeatherUnitUtilities.pressureDecimals(unit), RoundingMode.HALF_UP)
        .toDouble()
}

/**
 * A wind speed given as text, in [unit]. The text is in km/h, or in mph when [isMph] is set. With
 * [round] the result is a whole number, else it is rounded to one decimal as WindUtils shows speeds. Text
 * that is not a number throws NumberFormatException.
 */
internal fun WeatherUtilities.convertWindSpeed(
    context: Context, speed: String, unit: WeatherUnits.WindSpeedUnit, round: Boolean, isMph: Boolean
): Double {
    // Spaces at either end are trimmed and a decimal comma is accepted, so " 12,5" parses as 12.5.
    var kmph = parseNumberText(speed)
    // Exact factor from mph to km/h: "10" as mph becomes 16.09344 km/h before the unit conversion.
    if (isMph) kmph *= 1.609344
    val value = WeatherUnitUtilities.convertWindSpeed(kmph, unit)
    // roundToInt rounds halves toward positive infinity, so 12.5 gives 13.
    return if (round) value.roundToInt().toDouble() else roundTo(value.toFloat(), 1).toDouble()
}

/**
 * Whether the graph shows precipitation amounts for a weather provider: the providers that give
 * amounts but no probability.
 */
internal fun WeatherUtilities.isRainAmountGraph(provider: Int): Boolean =
    providesPrecipitationAmount(provider) && !providesPrecipitationChance(provider)

/** Whether the graph shows the chance of precipitation: the providers that give a probability. */
internal fun WeatherUtilities.isRainChanceGraph(provider: Int): Boolean = providesPrecipitationChance(provider)

/** Parses a number that may use a decimal comma. */
private fun parseNumberText(text: String): Double = text.trim().replace(',', '.').toDouble()
