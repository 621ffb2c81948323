package com.zalrotra.precipitation

/**
 * One hour of the precipitation card.
 *
 * @property date day of the hour as a "yyMMdd" key
 * @property hour local hour of day, 0 to 23
 * @property isDay whether the hour falls between sunrise and sunset
 * @property percent probability of precipitation, 0 to 100; null when the provider gives none
 * @property amount the amount as a number text in [unit], for example "0.25"; null without one
 * @property unit symbol of the unit of [amount], for example "mm"
 */
data class Precipitation(
    val date: String,
    val hour: Int,
    val isDay: Boolean,
    val percent: Int?,
    val amount: String?,
    val unit: String
)
