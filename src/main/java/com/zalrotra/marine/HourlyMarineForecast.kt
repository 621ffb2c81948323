package com.zalrotra.marine

/**
 * Sea state of one forecast hour.
 *
 * @property date day of the hour as a "yyMMdd" key
 * @property time local hour of day, 0 to 23
 * @property waveHeight significant wave height in metres
 * @property waveDirection direction the waves come from, in degrees
 * @property seaCurrent speed of the sea current in metres per second
 * @property seaSurfaceTemperature sea surface temperature in °C
 */
data class HourlyMarineForecast(
    val date: String,
    val time: Int,
    val waveHeight: Double,
    val waveDirection: Int,
    val seaCurrent: Double,
    val seaSurfaceTemperature: Float
)
