package com.zalrotra.wind

/**
 * One hour of the wind forecast card.
 *
 * @property date day of the hour as a "yyMMdd" key
 * @property hour local hour of day, 0 to 23
 * @property isDay whether the hour falls between sunrise and sunset
 * @property speed mean speed in [unit] (the force for Beaufort); null when missing
 * @property gust gust speed in [unit]; null when the provider gives none
 * @property direction direction the wind blows from in degrees, as text; null when missing
 * @property unit name of the WeatherUnits.WindSpeedUnit of the speeds, for example "mph"
 */
data class WindForecast(
    val date: String,
    val hour: Int,
    val isDay: Boolean,
    val speed: Float?,
    val gust: Float?,
    val direction: String?,
    val unit: String
)
