package com.zalrotra.uv

/**
 * UV index of one forecast hour.
 *
 * @property date day of the hour as a "yyMMdd" key
 * @property hour local hour of day, 0 to 23
 * @property isDay whether the hour falls between sunrise and sunset
 * @property uvIndex UV index, 0 and up; null when the hour has none
 */
data class UvForecast(
    val date: String,
    val hour: Int,
    val isDay: Boolean,
    val uvIndex: Int?
)
