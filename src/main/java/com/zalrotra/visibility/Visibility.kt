package com.zalrotra.visibility

/**
 * Visibility of one forecast hour or of the current conditions, ready for display.
 *
 * @property value distance in [unit]; null when the provider gives none or it is not a number
 *   (for example "unlimited")
 * @property unit name of the WeatherUnits.VisibilityUnit of [value], for example "km"
 */
data class Visibility(
    val value: Float?,
    val unit: String
)
