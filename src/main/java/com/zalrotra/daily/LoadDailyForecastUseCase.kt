/*
 * Turns the cached forecast of one saved manual location into a list of DailyForecast values.
 * execute looks up the location by index, takes its forecast conditions, resolves the weather
 * provider once and derives that provider's capability flags, then maps each of the first dayCount
 * days. Temperatures are converted from Celsius per the settings, while pressure, wind and
 * precipitation go to their util objects along with those flags.
 */
package com.zalrotra.daily

import android.content.Context
import com.zalrotra.common.getMinutesOfDay
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.precipitation.PrecipitationUtils
import com.zalrotra.pressure.PressureUtils
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.wind.WindUtils
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

class LoadDailyForecastUseCase @Inject constructor(
    private val context: Context,
    private val rcHelper: RcHelper,
    private val appSettings: AppSettings,
    private val prefs: Prefs,
) : UseCase<LoadDailyForecastUseCaseParams, List<DailyForecast>>(Dispatchers.Default) {

    /**
     * Returns at most dayCount entries: take keeps fewer when the forecast is shorter, returns
     * none for zero, and throws for a negative count, which the runCatching below does not cover.
     */
    override suspend fun execute(params: LoadDailyForecastUseCaseParams): List<DailyForecast> {
        // Any failure looking up the location (bad index, wrong type) yields no forecast
        val location = runCatching {
            Locations.getInstance(context).myManualLocations[params.locationIndex] as MyManualLocation
        }.getOrNull() ?: return emptyList()

        val weatherData = location.weatherData
        // A location with no weather data or no forecast conditions also yields an empty list, so
        // callers cannot tell this apart from a bad index.
        val conditions = weatherData?.forecastConditions ?: return emptyList()

        // The provider and the flags derived from it are computed once here and shared by every
        // day in the loop below.
        val weatherProvider = WeatherUtilities.getWeatherProvider(
            location, rcHelper, appSettings, prefs
        )
        val isCelsius = appSettings.isCelsius
        // Only the unit label comes from this local; the per-day conversions read
        // appSettings.isCelsius again.
        val temperatureUnit = if (isCelsius) "°C" else "°F"
        val useStationPressure = ApplicationUtilities.isStationPressure(weatherProvider, prefs, appSettings.pressureUnit)
        val providesDailyPrecipitationAmount = WeatherUtilities.providesDailyPrecipitationAmount(weatherProvider)
        val providesDailyPrecipitationChance = WeatherUtilities.providesDailyPrecipitationChance(weatherProvider)
        // False only for provider 12. This local flag goes to the pressure lookup, while the wind
        // lookup is given appSettings.showPrecipValues.
        val showPrecipValues = weatherProvider != 12
        val providesDailyWind = WeatherUtilities.providesDailyWind(weatherProvider)

        return conditions.take(params.dayCount).map { daily ->
            val tempSpread = daily.tempMaxCelsius - daily.tempMinCelsius

            // A missing or non-numeric dew point string becomes null instead of throwing, and only
            // a parsed value is converted; humidity below is parsed the same way but never
            // converted.
            val dewPointForDay = daily.dewPointCelsius?.toFloatOrNull()
                ?.let { WeatherUtilities.toFahrenheitIfNeeded(it, appSettings.isCelsius) }

            // Sunrise and sunset are passed through as the same Calendar references, and their
            // minute-of-day values are computed from those objects, so both forms describe the
            // same times.
            DailyForecast(
                dayOfWeek = daily.dayofWeekInt,
                localDate = daily.localDate,
                conditionId = daily.conditionId,
                highTemperature = WeatherUtilities.toFahrenheitIfNeeded(daily.tempMaxCelsius, appSettings.isCelsius),
                lowTemperature = WeatherUtilities.toFahrenheitIfNeeded(daily.tempMinCelsius, appSettings.isCelsius),
                dewPoint = dewPointForDay,
                humidity = daily.humidity?.toFloatOrNull(),
                temperatureUnit = temperatureUnit,
                pressure = PressureUtils.getPressure(
                    useStationPressure,
                    showPrecipValues,
                    daily.pressureCityLevelMb,
                    daily.pressureMb,
                    appSettings.pressureUnit,
                ),
                wind = WindUtils.getWind(
                    daily.windSpeedKmph,
                    daily.windGust,
                    providesDailyWind,
                    daily.windDir,
                    daily.windShort,
                    tempSpread,
                    appSettings.isCelsius,
                    appSettings.isMetric,
                    appSettings.windUnit,
                    appSettings.showPrecipValues,
                ),
                precipitation = PrecipitationUtils.getPrecipitation(
                    context,
                    appSettings,
                    providesDailyPrecipitationChance,
                    providesDailyPrecipitationAmount,
                    daily.conditionId,
                    tempSpread,
                    daily.precipitationProb,
                    daily.precipitationMm,
                    appSettings.precipitationUnit,
                    weatherProvider,
                ),
                sunrise = daily.sunrise,
                sunset = daily.sunset,
                sunriseMinutes = getMinutesOfDay(daily.sunrise),
                sunsetMinutes = getMinutesOfDay(daily.sunset),
                descriptionDay = daily.description,
                descriptionNight = daily.descriptionNight,
            )
        }
    }
}
