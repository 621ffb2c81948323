package com.zalrotra.wind

/**
 * Wind of one forecast hour or day, ready for display.
 *
 * @property speed mean speed in [unit] (the force 0 to 12 for Beaufort); null when missing
 * @property gust gust speed in [unit]; null when the provider gives none, or gusts are hidden
 * @property direction direction the wind blows from in degrees, as text (for example "225");
 *   null when missing or directions are hidden
 * @property directionShort the same direction as a compass point, for example "SW"
 * @property unit name of the WeatherUnits.WindSpeedUnit of [speed] and [gust], for example "kmph"
 * @property windChill felt temperature from wind chill, in the chosen temperature unit; null when
 *   it does not apply (above 10 °C, or wind below 4.8 or above 110 km/h)
 */
data class HourlyWindForecast(
    val speed: Float?,
    val gust: Float?,
    val direction: String?,
    val directionShort: String?,
    val unit: String,
    val windChill: Float?
)
