package com.zalrotra.precipitation

/**
 * Precipitation of one forecast hour or day, ready for display.
 *
 * @property percentage probability of precipitation, 0 to 100; null when the provider gives none
 * @property quantity amount in [unit]; null when the provider gives no amounts or it is missing
 * @property unit name of the WeatherUnits.PrecipitationUnit of [quantity] ("mm", "cm" or "in");
 *   snow is given in cm or in even when millimetres were chosen
 * @property text [quantity] with its unit symbol, for example "0.25 in"; "" without an amount
 * @property isSnow whether the precipitation falls as snow
 */
data class PrecipitationHourly(
    val percentage: Float?,
    val quantity: Float?,
    val unit: String,
    val text: String,
    val isSnow: Boolean
)
