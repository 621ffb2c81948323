/*
 * Builds the list of hourly forecasts for one saved manual location. It finds the location by
 * index, reads the hourly conditions of its first detailed-conditions entry, skips a leading
 * offset and keeps at most the requested count. Provider capability flags are worked out once per
 * call. Each hour is then matched to the daily forecast with the same date, which supplies sunrise
 * and sunset hours, and the helper utilities turn the raw values into an HourlyForecast. A missing
 * location or missing conditions gives an empty list rather than an error.
 */
package com.zalrotra.hourly

import android.content.Context

import com.zalrotra.cloudcover.CloudCoverUtils
import com.zalrotra.comfort.ComfortUtils
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.precipitation.PrecipitationUtils
import com.zalrotra.pressure.PressureUtils
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.temperature.TemperatureUtils
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.visibility.VisibilityUtils
import com.zalrotra.wind.WindUtils

import java.util.Calendar
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

/**
 * Passes Dispatchers.IO to the UseCase base, which suits the location and settings reads done in
 * execute.
 */
class LoadHourlyForecastUseCase @Inject constructor(
    private val context: Context,
    private val rcHelper: RcHelper,
    private val appSettings: AppSettings,
    private val prefs: Prefs
) : UseCase<LoadHourlyForecastUseCaseParams, List<HourlyForecast>>(Dispatchers.IO) {

    /**
     * The result can be shorter than parameters.count, because the list may hold fewer hours after
     * the offset and because hours without a matching daily forecast are dropped.
     */
    override suspend fun execute(parameters: LoadHourlyForecastUseCaseParams): List<HourlyForecast> {
        // get the stored location and its hourly conditions
        val location = kotlin.runCatching {
            // runCatching turns any exception here, such as an index past the end of the list or
            // an entry that is not a MyManualLocation, into an empty result.
            Locations.getInstance(context).myManualLocations[parameters.locationIndex] as MyManualLocation
        }.getOrNull() ?: return listOf()

        // A null anywhere in this chain also ends the call with an empty list.
        val weatherHourlyConditions = location.weatherData?.detailedConditions?.get(0)?.hourlyConditions ?: return listOf()
        // The offset is the number of leading hours to skip so the list starts at the current hour
        // when the hourly index setting allows it.
        val offset = WeatherUtilities.getHourlyIndex(
            context,
            appSettings.isHourlyIndexEnabled,
            location.weatherData,
            parameters.locationIndex
        )
        // For example, 48 hours with offset 3 and count 24 keep entries 3 through 26, and an
        // offset of 48 or more leaves nothing. Both calls throw on negative values, so count must
        // not be negative.
        val hourlyConditions = weatherHourlyConditions
            .drop(offset)
            .take(parameters.count)

        // process base params
        val weatherProvider = WeatherUtilities.getWeatherProvider(location, rcHelper, appSettings, prefs)
        // Whether to show city-level pressure depends on the provider, the stored prefs and the
        // chosen pressure unit.
        val showCityPressure = ApplicationUtilities.usesCityPressure(
            weatherProvider,
            prefs,
            appSettings.pressureUnit
        )
        // These flags depend only on the provider, so they are computed once here instead of once
        // per hour.
        val providesPrecipitationAmount = WeatherUtilities.providesPrecipitationAmount(weatherProvider)
        val providesPrecipitationChance = WeatherUtilities.providesPrecipitationChance(weatherProvider)
        val providesPressure = WeatherUtilities.providesPressure(weatherProvider)
        val providesWindGusts = WeatherUtilities.providesWindGusts(weatherProvider)
        val providesUvIndex = WeatherUtilities.providesUvIndex(weatherProvider)
        // weather provider ids 2 and 6
        val isOpenWeather = weatherProvider == 2
                || weatherProvider == 6


        // Entries are appended in the same order as the source hours.
        val hourlyForecasts = mutableListOf<HourlyForecast>()

        hourlyConditions.forEach {
            // Stays null when no daily forecast matches this hour's date, so the hour is skipped
            // below.
            var hourlyForecast: HourlyForecast? = null
            // The float temperature is shared by the comfort, wind, temperature and precipitation
            // helpers.
            val tempCelsius = it.tempCelsius.toFloat()

            // Despite its name, this is the whole daily forecast entry for the same local date,
            // and the first match wins.
            val sunrise = location.weatherData.forecastConditions.firstOrNull { v ->
                v.localDate == it.localDate
            }

            if (sunrise != null) {
                // Only whole hours are kept. A sunrise at 06:45 becomes 6, so night and
                // cloud-cover checks work at hour resolution.
                val sunriseHour = sunrise.sunrise.get(Calendar.HOUR_OF_DAY)
                val sunsetHour = sunrise.sunset.get(Calendar.HOUR_OF_DAY)

                hourlyForecast = HourlyForecast(
                    dayOfWeek = sunrise.dayofWeekInt,
                    localDate = it.localDate,
                    localTime = it.localTime,
                    humidityPercentage = it.humidity.toInt(),
                    uvIndex = if (providesUvIndex) it.uvIndex.toIntOrNull() else null,
                    conditionId = it.conditionId,
                    isNight = DayNight.isNightTime(it.localTime, sunriseHour, sunsetHour),
                    pressure = PressureUtils.getPressure(
                        showCityPressure,
                        providesPressure,
                        it.pressureCityLevelMb,
                        it.pressureMb,
                        appSettings.pressureUnit
                    ),
                    visibility = VisibilityUtils.getVisibility(
                        isOpenWeather,
                        appSettings.visibilityUnit,
                        it.visibilityKm
                    ),
                    comfort = ComfortUtils.getComfort(
                        tempCelsius, it.humidity.toFloat(),
                        it.dewPointCelsius?.toFloatOrNull(), appSettings.isCelsius
                    ),
                    wind = WindUtils.getWindForecast(
                        it.windSpeedKmph,
                        it.windGustKmph,
                        providesWindGusts,
                        it.windDir,
                        it.windShort,
                        tempCelsius,
                        appSettings.isCelsius,
                        appSettings.showWindDirection,
                        appSettings.showWindGust,
                        appSettings.windSpeedUnit
                    ),
                    temperature = TemperatureUtils.getTemperature(
                        tempCelsius,
                        it.feelsLikeCelsius.toFloatOrNull(),
                        it.dewPointCelsius?.toFloatOrNull(),
                        appSettings.isCelsius,
                        appSettings.showDewPoint,
                        appSettings.temperatureDecimals,
                        appSettings.temperatureRounding
                    ),
                    precipitation = PrecipitationUtils.getPrecipitation(
                        context,
                        appSettings,
                        providesPrecipitationChance,
                        providesPrecipitationAmount,
                        it.conditionId,
                        tempCelsius,
                        it.precipitationProb,
                        it.precipitationMM,
                        appSettings.precipitationUnit,
                        weatherProvider
                    ),
                    cloudCover = CloudCoverUtils.getCloudCover(
                        it.localDate,
                        it.localTime,
                        it.cloudCover,
                        sunriseHour,
                        sunsetHour
                    )
                )
            }
            // Only hours that found their daily forecast reach the result.
            if (hourlyForecast != null) {
                hourlyForecasts.add(hourlyForecast)
            }
        }

        return hourlyForecasts
    }
}
