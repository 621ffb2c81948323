/*
 * Builds one current-hour ActivityItem for each activity type that the app config lists, for the
 * location at the given index. A missing location, weather data or hourly record does not return
 * an empty list. Each type then still gets an item, with a DISABLED forecast, zeroed readings and
 * the present time as its date. The day/night flag and the notification settings are worked out
 * once and shared by all types. A type whose item fails to build is logged and skipped.
 */
package com.zalrotra.indices.domain

import android.content.Context
import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.parseDate
import com.zalrotra.domain.base.UseCase
import com.zalrotra.domain.base.unwrap
import com.zalrotra.indices.WeatherIndex
import com.zalrotra.indices.model.ActivityCondition
import com.zalrotra.indices.model.ActivityForecast
import com.zalrotra.indices.model.ActivityItem
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.utilities.WeatherUtilities
import kotlinx.coroutines.Dispatchers
import timber.log.Timber
import java.util.Date
import javax.inject.Inject

class GetCurrentActivityConditionsUseCase @Inject constructor(
    private val context: Context,
    private val appSettings: AppSettings,
    private val appConfig: AppConfig,
    private val notificationDataUseCase: LoadIndicesNotificationDataUseCase
) : UseCase<Int, List<ActivityItem>>(Dispatchers.Default) {

    override suspend fun execute(parameters: Int): List<ActivityItem> {
        val activities = mutableListOf<ActivityItem>()

        Timber.tag("activities").d("fetch activities of locationIndex: $parameters")

        // Nulls are carried forward rather than ending the call, so later steps must handle
        // weatherData being null.
        val weatherData = (Locations.getInstance(context).myManualLocations[parameters])
            ?.weatherData
        val hourlyConditions = weatherData?.detailedConditions?.get(0)?.hourlyConditions

        // find appropriate hourly data point according to the prefs
        val hourlyIndex =
            WeatherUtilities.getHourlyIndex(context, appSettings.prefs, weatherData, parameters)

        // A null result from unwrap throws here, before any item is built.
        val nd = notificationDataUseCase.invoke(Unit).unwrap()!!

        // getOrNull makes an out-of-range hourly index give a null record instead of throwing.
        val hc = hourlyConditions?.getOrNull(hourlyIndex)
        // Worked out once because every activity shares the same hour; it is false when the hour
        // or the current condition is missing.
        val isDay = hc?.let {
            weatherData?.currentCondition?.let { currentCondition ->
                DayNight.isDay(
                    hc.localTime,
                    CalendarUtilities.getSunriseHour(
                        currentCondition.sunrise
                    ),
                    CalendarUtilities.getSunsetHour(
                        currentCondition.sunset
                    )
                )
            } ?: false
        } ?: false

        Utilities.log(context, "[c_act] getting activities")

        // Output order follows the order of the types returned by the config.
        val usedActivities = appConfig.getActivityTypes()
        usedActivities.forEach { activityType ->
            runCatching {
                // With no hourly record, each reading defaults to 0.
                val tempC = hc?.tempCelsius?.toFloat()?.toInt() ?: 0
                val windSpeed = hc?.windSpeedKmph?.toDouble()?.toInt() ?: 0
                val humidity = hc?.humidity?.toInt() ?: 0
                val precipitationProb = hc?.precipitationProb?.toIntOrNull() ?: 0
                val weatherCode = hc?.conditionId ?: 0
                val cloudCover = hc?.cloudCover?.toIntOrNull() ?: 0
                // Unlike the hourly use case, no hour of day is applied to the parsed date; with
                // no record, the current moment is used.
                val localDate = hc?.localDate?.parseDate("yyMMdd") ?: Date()
                // Arguments are positional, so their order must match the ActivityItem
                // constructor: type, forecast, date, temperature, wind, humidity, precipitation,
                // code, isDay, notification flag.
                val item = ActivityItem(
                    activityType,
                    hc?.let {
                        WeatherIndex.forecast(
                            activityType,
                            tempC,
                            windSpeed,
                            humidity,
                            precipitationProb,
                            cloudCover,
                            weatherCode
                        )
                    } ?: run {
                        // A missing record yields a DISABLED forecast with score 0 instead of
                        // skipping the activity.
                        Utilities.log(context, "[c_act] hourly condition is null")
                        ActivityForecast(
                            ActivityCondition.DISABLED,
                            0
                        )
                    },
                    localDate,
                    tempC,
                    windSpeed,
                    humidity,
                    precipitationProb,
                    weatherCode,
                    isDay,
                    nd.find { it.activityType == activityType.name }?.isEnabled ?: false
                )
                activities.add(item)
            }.onFailure {
                // Only this activity type is dropped; the others are still built.
                Timber.tag("activities").d(it)
            }
        }

        Timber.tag("activities").d("activities list:  ${activities.size}")
        return activities
    }
}
