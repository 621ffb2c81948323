/*
 * Builds an hour-by-hour list of activity forecasts for one saved manual location and one activity
 * type. It reads that location's weather data and finds the starting hourly record. It loads the
 * notification settings once and picks how many hours to return from the premium state or remote
 * config. It then turns each hourly record into an ActivityItem. A missing location, missing
 * weather data or missing hourly list gives an empty result, and a record that fails to convert is
 * logged and skipped.
 */
package com.zalrotra.indices.domain

import android.content.Context
import com.zalrotra.common.location.Locations
import com.zalrotra.common.parseDate
import com.zalrotra.common.toCalendar
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.domain.base.unwrap
import com.zalrotra.indices.WeatherIndex
import com.zalrotra.indices.model.ActivityItem
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.utilities.WeatherUtilities
import kotlinx.coroutines.Dispatchers
import timber.log.Timber
import java.util.Calendar
import javax.inject.Inject

class GetAllConditionsByActivityUseCase @Inject constructor(
    private val context: Context,
    private val rcHelper: RcHelper,
    private val appSettings: AppSettings,
    private val notificationDataUseCase: LoadIndicesNotificationDataUseCase
) : UseCase<GetAllConditionsByActivityUseCaseParams, List<ActivityItem>>(Dispatchers.Default) {

    override suspend fun execute(parameters: GetAllConditionsByActivityUseCaseParams): List<ActivityItem> {
        val activities = mutableListOf<ActivityItem>()

        Timber.tag("activities").d("fetch activities")

        // The entry at this index may be null; a null entry or one without weather data ends the
        // call with an empty list.
        val location = Locations.getInstance(context).myManualLocations[parameters.locationIndex]
        val weatherData = location?.weatherData ?: return emptyList()
        // Only the first detailed-conditions entry is read, so hours come from that one block
        // only.
        val hourlyConditions = weatherData.detailedConditions?.get(0)?.hourlyConditions
            ?: return emptyList()

        // find appropriate hourly data point for the current location
        val hourlyIndex = WeatherUtilities.getHourlyIndex(
            context,
            appSettings.prefs,
            weatherData,
            parameters.locationIndex
        )

        // Loaded once before the loop so every hour reuses the same list; a null result here
        // throws outside the per-hour runCatching and fails the whole call.
        val nd = notificationDataUseCase.invoke(Unit).unwrap()!!

        Timber.tag("activities").d("hourly Index $hourlyIndex")

        Timber.d("[iab] [indices] premium = ${parameters.isPremium}")

        // The preview preference forces the premium hour count even when the caller passes
        // isPremium false.
        val isPremium = parameters.isPremium
                || parameters.prefs.getBoolean("preview_premium_activities", false)

        val hoursToRetrieve = if (isPremium) {
            rcHelper.getPremiumHourlyRecords()
        } else {
            try {
                // Falls back to 24 hours when the remote value is null or the lookup throws.
                rcHelper.remoteConfig.getLong("activity_free_hourly_records")?.toInt() ?: 24
            } catch (_: Exception) {
                24
            }
        }

        // grab hours to retrieve, starting from the hourly index; this will retrieve the current hour
        // and the subsequent ones.
        val data = hourlyConditions.drop(
            hourlyIndex
        ).take(hoursToRetrieve)

        // Example: with hourlyIndex 5 and 24 hours wanted, records 5 through 28 are used; if only
        // 20 records exist, take yields just 15.
        for (hc in data) {
            // Each hour is isolated, so a bad record, such as an unparsable date hitting the !!,
            // is logged and left out, and the result can be shorter than data.
            runCatching {
                // Temperature and wind are truncated toward zero by toInt, a missing or
                // non-numeric precipitation or cloud cover counts as 0, and isDay compares each
                // hour with the current condition's sunrise and sunset hours, even for hours on
                // later days.
                val item = ActivityItem(
                    activityType = parameters.activityType,
                    activityForecast = WeatherIndex.forecast(
                        parameters.activityType,
                        hc.tempCelsius.toFloat().toInt(),
                        hc.windSpeedKmph.toDouble().toInt(),
                        hc.humidity.toInt(),
                        hc.precipitationProb?.toIntOrNull() ?: 0,
                        hc.cloudCover?.toIntOrNull() ?: 0,
                        hc.conditionId
                    ),
                    localDate = hc.localDate.parseDate("yyMMdd")!!.let {
                        // The parsed yyMMdd day gets its hour from localTime with minutes zeroed,
                        // so localTime 14 gives 14:00 on that day.
                        it.toCalendar().apply {
                            set(Calendar.MINUTE, 0)
                            set(Calendar.HOUR_OF_DAY, hc.localTime)
                        }.time
                    },
                    tempC = hc.tempCelsius.toFloat().toInt(),
                    windSpeed = hc.windSpeedKmph.toDouble().toInt(),
                    humidity = hc.humidity.toInt(),
                    precipitationProb = hc.precipitationProb?.toIntOrNull() ?: 0,
                    weatherCode = hc.conditionId,
                    isDay = DayNight.isDay(
                        hc.localTime,
                        CalendarUtilities.getSunriseHour(
                            weatherData.currentCondition.sunrise
                        ),
                        CalendarUtilities.getSunsetHour(
                            weatherData.currentCondition.sunset
                        )
                    ),
                    isNotificationEnabled = nd.find {
                        // Matched by the enum's name string; if no entry matches, notifications
                        // count as off.
                        it.activityType == parameters.activityType.name
                    }?.isEnabled ?: false
                )
                activities.add(item)
            }.onFailure {
                Timber.tag("activities").d(it)
            }
        }

        Timber.tag("activities").d("activities list:  ${activities.size}")
        // Items keep the hourly order of the source list.
        return activities
    }
}
