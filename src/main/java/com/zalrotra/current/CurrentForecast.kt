package com.zalrotra.current

import com.zalrotra.daily.DailyForecast
import com.zalrotra.hourly.HourlyForecast

/**
 * Model representing the current local forecast.
 */
data class CurrentForecast(
    val lastUpdateInMillis: Long,
    val description: String?,
    val dailyForecast: DailyForecast,
    val hourlyForecast: HourlyForecast,
)
