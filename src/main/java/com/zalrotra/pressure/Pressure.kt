package com.zalrotra.pressure

/**
 * Air pressure of one forecast hour or day, ready for display.
 *
 * @property value pressure in [unit]; null when the provider gives none or it is missing
 * @property unit name of the WeatherUnits.PressureUnit of [value], for example "inhg"
 */
data class Pressure(
    val value: Float?,
    val unit: String
)
