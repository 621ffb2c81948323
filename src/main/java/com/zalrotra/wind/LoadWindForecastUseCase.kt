/*
 * Builds a 24-hour wind forecast for one saved location from its cached weather data. execute
 * finds the location by index, takes the hourly rows of the first detailed day and skips to the
 * current hour. Each row is converted through the hourly overload of WindUtils with the user's
 * settings. The result is paired with a day or night flag taken from that date's sunrise and
 * sunset. There is no provider check: a provider without gust speeds only leaves the gust empty.
 */
package com.zalrotra.wind

import android.content.Context
import com.zalrotra.common.getHour
import com.zalrotra.common.location.Locations
import com.zalrotra.common.parseNumber
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.data.WeatherDataV2
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/** How many hours the forecast holds. */
private const val HOURS = 24

/**
 * The hourly wind of the saved location at the given index, read from its cached weather data:
 * the next [HOURS] hours from the current one, in the user's wind unit. Empty when the location or
 * its hourly data is missing.
 */
class LoadWindForecastUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val rcHelper: RcHelper,
    private val appSettings: AppSettings,
    private val prefs: Prefs
) : UseCase<Int, List<WindForecast>>(Dispatchers.Default) {

    override suspend fun execute(parameters: Int): List<WindForecast> {
        val location = Locations.getInstance(context).get(parameters) ?: return emptyList()
        val weatherData = location.weatherData ?: return emptyList()
        val hours = weatherData.detailedConditions.firstOrNull()?.hourlyConditions
            ?: return emptyList()

        // Rows before this offset are dropped; an offset beyond the list gives an empty forecast,
        // and a short tail gives fewer than 24 entries.
        val offset = WeatherUtilities.getHourlyIndex(
            context, appSettings.isHourlyIndexEnabled, weatherData, parameters
        )
        val provider = WeatherUtilities.getWeatherProvider(location, rcHelper, appSettings, prefs)
        // the providers that give gust speeds
        val hasGusts = WeatherUtilities.providesWindGusts(provider)

        // The call resolves to the hourly overload because its last argument is a WindSpeedUnit.
        // The gust survives only when the provider gives gusts and the user shows them, and an
        // unparseable temperature is passed as 0.
        return hours.drop(offset).take(HOURS).map { hour ->
            val wind = WindUtils.getWindForecast(
                hour.windSpeedKmph,
                hour.windGustKmph,
                hasGusts,
                hour.windDir,
                hour.windShort,
                parseNumber(hour.tempCelsius)?.toFloat() ?: 0f,
                appSettings.isCelsius,
                appSettings.showWindDirection,
                appSettings.showWindGust,
                appSettings.windSpeedUnit
            )
            WindForecast(
                date = hour.localDate,
                hour = hour.localTime,
                isDay = isDay(weatherData, hour.localDate, hour.localTime),
                speed = wind.speed,
                gust = wind.gust,
                direction = wind.direction,
                unit = wind.unit
            )
        }
    }

    /** Whether [hour] of [date] lies between that day's sunrise and sunset; 6 to 18 without them. */
    private fun isDay(data: WeatherDataV2, date: String, hour: Int): Boolean {
        // The daily entry is found by the hour's exact date string; without one, getHour receives
        // null.
        val day = data.forecastConditions.firstOrNull { it.localDate == date }
        val sunrise = getHour(day?.sunrise)
        val sunset = getHour(day?.sunset)
        // A negative sunrise or sunset means unknown, and the fixed window counts hour 6 as day
        // and hour 18 as night.
        if (sunrise < 0 || sunset < 0) return hour in 6 until 18
        return !DayNight.isNightTime(hour, sunrise, sunset)
    }
}
