package com.zalrotra.temperature

/**
 * Temperatures of one forecast hour, ready for display, all in [unit].
 *
 * @property value air temperature
 * @property unit "°C" or "°F"
 * @property feelsLike felt temperature; null when the provider gives none
 * @property dewPoint dew point; null when missing or dew points are hidden
 */
data class Temperature(
    val value: Float,
    val unit: String,
    val feelsLike: Float?,
    val dewPoint: Float?
)
