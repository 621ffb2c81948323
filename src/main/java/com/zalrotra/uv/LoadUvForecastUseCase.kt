/*
 * Builds a 24-hour UV index forecast for one saved location from its cached weather data, with no
 * network call. execute looks up the location by index and takes the hourly rows of the first
 * detailed day. It returns early when the provider gives no UV index, then skips ahead to the
 * current hour. Each remaining row maps to a UvForecast, marked day or night from that date's
 * sunrise and sunset.
 */
package com.zalrotra.uv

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
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers

/** How many hours the forecast holds. */
private const val HOURS = 24

/**
 * The hourly UV index of the saved location at the given index, read from its cached weather data:
 * the next [HOURS] hours from the current one. Empty when the location or its hourly data is
 * missing, or when its weather provider gives no UV index.
 */
class LoadUvForecastUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val rcHelper: RcHelper,
    private val appSettings: AppSettings,
    private val prefs: Prefs
) : UseCase<Int, List<UvForecast>>(Dispatchers.Default) {

    override suspend fun execute(parameters: Int): List<UvForecast> {
        val location = Locations.getInstance(context).get(parameters) ?: return emptyList()
        val weatherData = location.weatherData ?: return emptyList()
        // Only the first detailed-conditions entry is read, so every hour comes from its hourly
        // list.
        val hours = weatherData.detailedConditions.firstOrNull()?.hourlyConditions
            ?: return emptyList()

        // the providers that give a UV index
        val provider = WeatherUtilities.getWeatherProvider(location, rcHelper, appSettings, prefs)
        if (!WeatherUtilities.providesUvIndex(provider)) return emptyList()

        // The returned offset is how many leading rows are dropped; an offset past the list end
        // gives an empty list, and fewer than 24 remaining rows give a shorter forecast.
        val offset = WeatherUtilities.getHourlyIndex(
            context, appSettings.isHourlyIndexEnabled, weatherData, parameters
        )
        return hours.drop(offset).take(HOURS).map { hour ->
            UvForecast(
                date = hour.localDate,
                hour = hour.localTime,
                isDay = isDay(weatherData, hour.localDate, hour.localTime),
                // providers mark a missing index with a negative value
                uvIndex = parseNumber(hour.uvIndex)?.roundToInt()?.takeIf { it >= 0 }
            )
        }
    }

    /** Whether [hour] of [date] lies between that day's sunrise and sunset; 6 to 18 without them. */
    private fun isDay(data: WeatherDataV2, date: String, hour: Int): Boolean {
        // The daily entry is matched by the exact date string of the hour; no match passes null to
        // getHour.
        val day = data.forecastConditions.firstOrNull { it.localDate == date }
        val sunrise = getHour(day?.sunrise)
        val sunset = getHour(day?.sunset)
        // A negative hour from either value is treated as unknown, so a fixed window is used in
        // which hour 6 is day and hour 18 is already night.
        if (sunrise < 0 || sunset < 0) return hour in 6 until 18
        return !DayNight.isNightTime(hour, sunrise, sunset)
    }
}
