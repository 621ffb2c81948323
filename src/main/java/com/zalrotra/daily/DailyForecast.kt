/*
 * Holds one day of forecast as built by LoadDailyForecastUseCase, with temperatures already in the
 * unit named by temperatureUnit and sunrise and sunset given both as Calendar objects and as
 * minutes of the day.
 */
package com.zalrotra.daily

import com.zalrotra.precipitation.PrecipitationHourly
import com.zalrotra.pressure.Pressure
import com.zalrotra.wind.HourlyWindForecast
import java.util.Calendar

data class DailyForecast(
    val dayOfWeek: Int,
    val localDate: String,
    val conditionId: Int,
    val highTemperature: Float,
    val lowTemperature: Float,
    val dewPoint: Float?,
    val humidity: Float?,
    val temperatureUnit: String,
    val pressure: Pressure,
    val wind: HourlyWindForecast,
    val precipitation: PrecipitationHourly,
    val sunrise: Calendar,
    val sunset: Calendar,
    val sunriseMinutes: Int,
    val sunsetMinutes: Int,
    val descriptionDay: String?,
    val descriptionNight: String?
)
