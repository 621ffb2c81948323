package com.zalrotra.weatherinterface.minuteforecast

/**
 * One time step of the minute forecast.
 *
 * @property index position in the forecast, also the animation frame that shows it
 * @property isAnimating true for the step of the current animation frame
 * @property time start of the step, epoch milliseconds
 * @property precipitationRain rain in mm
 * @property precipitationSnow snow in mm (water equivalent)
 */
data class MinuteForecastRecord(
    val index: Int,
    val isAnimating: Boolean,
    val time: Long,
    val conditionId: Int,
    val isDay: Boolean,
    val precipitationRain: Float,
    val precipitationSnow: Float
)
