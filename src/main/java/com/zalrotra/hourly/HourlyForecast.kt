/*
 * Holds one hour of forecast data as plain values plus grouped objects for pressure, visibility,
 * comfort, wind, temperature, precipitation and cloud cover.
 */
package com.zalrotra.hourly

import com.zalrotra.cloudcover.CloudCover
import com.zalrotra.comfort.Comfort
import com.zalrotra.precipitation.PrecipitationHourly
import com.zalrotra.pressure.Pressure
import com.zalrotra.temperature.Temperature
import com.zalrotra.visibility.Visibility
import com.zalrotra.wind.HourlyWindForecast

/**
 * uvIndex is null when the provider lacks UV data or its value does not parse as an integer.
 */
data class HourlyForecast(
    val dayOfWeek: Int,
    val localDate: String,
    val localTime: Int,
    val humidityPercentage: Int,
    val uvIndex: Int?,
    val conditionId: Int,
    val isNight: Boolean,
    val pressure: Pressure,
    val visibility: Visibility,
    val comfort: Comfort,
    val wind: HourlyWindForecast,
    val temperature: Temperature,
    val precipitation: PrecipitationHourly,
    val cloudCover: CloudCover
)
