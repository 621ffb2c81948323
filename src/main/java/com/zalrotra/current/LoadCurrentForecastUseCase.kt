/*
 * Builds a CurrentForecast for one saved manual location. It reads the location's stored weather
 * data and current condition, and turns them into a daily summary and an hourly snapshot for the
 * present moment. The weather provider id decides which fields the provider supplies, and helper
 * utilities format the raw metric values according to AppSettings. The work runs on Dispatchers.IO
 * through the UseCase base class. A missing location or condition yields null rather than an
 * exception, but a timezone failure is rethrown.
 */
package com.zalrotra.current

import android.content.Context
import com.zalrotra.cloudcover.CloudCoverUtils
import com.zalrotra.comfort.ComfortUtils
import com.zalrotra.common.getHour
import com.zalrotra.common.getMinutesOfDay
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.daily.DailyForecast
import com.zalrotra.domain.base.UseCase
import com.zalrotra.hourly.HourlyForecast
import com.zalrotra.precipitation.PrecipitationUtils
import com.zalrotra.pressure.PressureUtils
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.temperature.TemperatureUtils
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.visibility.VisibilityUtils
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.wind.WindUtils
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

/**
 * Provides the current local forecast.
 */
class LoadCurrentForecastUseCase @Inject constructor(
    private val context: Context,
    private val rcHelper: RcHelper,
    private val appSettings: AppSettings,
    private val prefs: Prefs
) : UseCase<Int, CurrentForecast>(Dispatchers.IO) {

    /**
     * parameters is the index into the manual locations list. The same index is passed to
     * getCurrentCondition so that the condition matches the location.
     */
    override suspend fun execute(parameters: Int): CurrentForecast? {
        Timber.d("currentForecast usecase")

        // runCatching turns any exception from the lookup, such as an index out of range, into
        // null, so an unknown index ends the call with a null result.
        val location = kotlin.runCatching {
            Locations.getInstance(context).myManualLocations[parameters]
        }.getOrNull() ?: return null

        val currentCondition = WeatherUtilities.getCurrentCondition(
            context,
            parameters,
            appSettings.currentConditionOption,
            appSettings.currentConditionSource
        ) ?: return null

        // The provider id depends on the location, the remote config and the user's settings.
        // Every provides* flag below is derived from it.
        val weatherProvider = WeatherUtilities.getWeatherProvider(
            location,
            rcHelper,
            appSettings,
            prefs,
        )

        val providesPressure = WeatherUtilities.providesPressure(weatherProvider)
        val providesPrecipitationChance = WeatherUtilities.providesPrecipitationChance(weatherProvider)
        val providesPrecipitationAmount = WeatherUtilities.providesPrecipitationAmount(weatherProvider)
        val providesWindGusts = WeatherUtilities.providesWindGusts(weatherProvider)
        val providesUvIndex = WeatherUtilities.providesUvIndex(weatherProvider)
        // Despite its name this is a Boolean, true only for provider ids 2 and 6. VisibilityUtils
        // is the only place that receives it.
        val providerName = weatherProvider == 2 || weatherProvider == 6

        val providesDailyPrecipitationAmount = WeatherUtilities.providesDailyPrecipitationAmount(weatherProvider)
        val providesDailyPrecipitationChance = WeatherUtilities.providesDailyPrecipitationChance(weatherProvider)
        // Only provider id 12 marks the daily pressure as unavailable. The hourly pressure uses
        // providesPressure instead.
        val hasPressure = weatherProvider != 12
        val providesDailyWind = WeatherUtilities.providesDailyWind(weatherProvider)
        val isNightTheme = ApplicationUtilities.isNightTheme(
            weatherProvider, prefs, appSettings.pressureUnit
        )

        // first() throws on an empty forecastConditions list, and nothing here catches that.
        val dayData = location.weatherData.forecastConditions.first()

        // adjust day data
        if (currentCondition.tempCelsius > dayData.tempMaxCelsius) {
            dayData.tempMaxCelsius = currentCondition.tempCelsius
        }
        if (currentCondition.tempCelsius < dayData.tempMinCelsius) {
            dayData.tempMinCelsius = currentCondition.tempCelsius
        }
        // The range, not a temperature, is what the daily wind and precipitation helpers receive
        // as their temperature argument.
        val tempRange = (dayData.tempMaxCelsius - dayData.tempMinCelsius)
        val temperatureUnit = if (appSettings.isMetric) "°C" else "°F"

        // The calendar starts at the device's current time and is then converted to the location's
        // timezone. Both localTime and the night check use that local hour.
        var calendar = Calendar.getInstance()
        try {
            calendar = DayNight.getLocalCalendar(
                TimezoneUtilities.getTimeZone(location.timezone),
                calendar.time
            )
        } catch (e: Exception) {
            // A timezone failure is rethrown instead of returning null, unlike a missing location
            // or condition.
            throw RuntimeException(e)
        }

        val lastUpdateInMillis = location.weatherData.lastUpdate.timeInMillis
        val currentConditionDescription = currentCondition.description

        // High and low are converted from Celsius only when the settings are not metric. Dew point
        // and humidity are parsed with toFloatOrNull, so missing or non-numeric values become
        // null.
        val dailyForecast = DailyForecast(
            dayOfWeek = dayData.dayofWeekInt,
            localDate = dayData.localDate,
            conditionId = dayData.conditionId,
            highTemperature = WeatherUtilities.toFahrenheitIfNeeded(
                dayData.tempMaxCelsius,
                appSettings.isMetric
            ),
            lowTemperature = WeatherUtilities.toFahrenheitIfNeeded(
                dayData.tempMinCelsius,
                appSettings.isMetric
            ),
            dewPoint = dayData.dewPointCelsius?.toFloatOrNull()?.let {
                WeatherUtilities.toFahrenheitIfNeeded(
                    it, appSettings.isMetric,
                )
            },
            humidity = dayData.humidity?.toFloatOrNull(),
            temperatureUnit = temperatureUnit,
            pressure = PressureUtils.getPressure(
                isNightTheme,
                hasPressure,
                dayData.pressureCityLevelMb,
                dayData.pressureMb,
                appSettings.pressureUnit
            ),
            wind = WindUtils.getWindForecast(
                windKmph = dayData.windSpeedKmph,
                windGustKmph = dayData.windGust,
                hasGusts = providesDailyWind,
                directionDegree = dayData.windDir,
                directionShort = dayData.windShort,
                tempCelsius = tempRange,
                isMetric = appSettings.isMetric,
                windUnit = appSettings.windUnit,
                directionOption = appSettings.windDirectionOption,
                windForceScale = appSettings.windForceScale
            ),
            precipitation = PrecipitationUtils.getPrecipitation(
                context,
                appSettings,
                providesDailyPrecipitationChance,
                providesDailyPrecipitationAmount,
                dayData.conditionId,
                tempRange,
                dayData.precipitationProb,
                dayData.precipitationMm,
                appSettings.precipitationUnit,
                weatherProvider
            ),
            sunrise = dayData.sunrise,
            sunset = dayData.sunset,
            sunriseMinutes = getMinutesOfDay(dayData.sunrise),
            sunsetMinutes = getMinutesOfDay(dayData.sunset),
            descriptionDay = dayData.description,
            descriptionNight = dayData.descriptionNight
        )

        // The hourly part describes the present moment. Apart from dayOfWeek and localDate, it
        // takes its data from currentCondition rather than dayData.
        val hourlyForecast = HourlyForecast(
            dayOfWeek = dayData.dayofWeekInt,
            localDate = dayData.localDate,
            localTime = calendar[Calendar.HOUR_OF_DAY],
            humidityPercentage = currentCondition.humidity.toInt(),
            uvIndex = if (providesUvIndex) currentCondition.uvIndex.toIntOrNull() else null,
            conditionId = currentCondition.conditionId,
            isNight = DayNight.isNight(
                calendar,
                currentCondition.sunrise,
                currentCondition.sunset
            ),
            pressure = PressureUtils.getPressure(
                isNightTheme,
                providesPressure,
                currentCondition.pressureCityLevelMb,
                currentCondition.pressureMb,
                appSettings.pressureUnit
            ),
            visibility = VisibilityUtils.getVisibility(
                providerName,
                appSettings.visibilityUnit,
                currentCondition.visibility,
            ),
            comfort =
                ComfortUtils.getComfort(
                    currentCondition.tempCelsius, currentCondition.humidity.toFloat(),
                    currentCondition.dewPointCelsius?.toFloatOrNull(), appSettings.isMetric
                ),
            wind = WindUtils.getWindForecast(
                windKmph = currentCondition.windSpeedKmph,
                windGustKmph = currentCondition.windGustKmph,
                directionDegree = currentCondition.windDir,
                directionShort = currentCondition.windShort,
                hasGusts = providesWindGusts,
                tempCelsius = currentCondition.tempCelsius,
                isMetric = appSettings.isMetric,
                windUnit = appSettings.windUnit,
                directionOption = appSettings.windDirectionOption,
                windForceScale = appSettings.windForceScale
            ),
            temperature =
                TemperatureUtils.getTemperature(
                    currentCondition.tempCelsius,
                    currentCondition.feelsLikeCelsius.toFloatOrNull(),
                    currentCondition.dewPointCelsius?.toFloatOrNull(),
                    appSettings.isMetric, appSettings.temperatureOption,
                    appSettings.temperatureFormat, appSettings.temperaturePrecision
                ),
            precipitation = PrecipitationUtils.getPrecipitation(
                context,
                appSettings,
                providesPrecipitationChance,
                providesPrecipitationAmount,
                currentCondition.conditionId,
                currentCondition.tempCelsius,
                currentCondition.precipitationProb,
                currentCondition.precipitationMM,
                appSettings.precipitationUnit,
                weatherProvider
            ),
            cloudCover =
                CloudCoverUtils.getCloudCover(
                    currentCondition.localDate,
                    calendar[Calendar.HOUR_OF_DAY],
                    "0",
                    getHour(currentCondition.sunrise),
                    getHour(currentCondition.sunset)
                )
        )

        // Combines the stored last-update time, the current condition's description and the two
        // built forecasts.
        return CurrentForecast(
            lastUpdateInMillis, currentConditionDescription, dailyForecast, hourlyForecast
        )
    }
}
