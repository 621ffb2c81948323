package com.zalrotra.comfort

/**
 * How warm and humid one forecast hour feels, ready for display; all temperatures in [unit].
 *
 * @property heatIndex felt temperature from heat and humidity; null when it does not apply (below
 *   27 °C or 40 % humidity) or the humidity is unknown
 * @property dewPoint dew point, as given or worked out from temperature and humidity; null when
 *   neither is available
 * @property humidity relative humidity in percent; null when missing
 * @property unit "°C" or "°F"
 */
data class Comfort(
    val heatIndex: Float?,
    val dewPoint: Float?,
    val humidity: Float?,
    val unit: String
)
