package com.zalrotra.indices.model

import java.util.Date

/**
 * One hour of an activity's forecast, with the weather it was rated on.
 *
 * @property localDate the hour, as a date showing the location's wall time
 * @property tempC temperature in Celsius
 * @property windSpeed wind speed in km/h
 * @property humidity relative humidity in percent
 * @property precipitationProb probability of precipitation in percent
 * @property weatherCode condition id of the hour (see WeatherConditions)
 * @property isNotificationEnabled whether the user has a notification set for [activityType]
 */
data class ActivityItem(
    val activityType: ActivityType,
    val activityForecast: ActivityForecast,
    val localDate: Date,
    val tempC: Int,
    val windSpeed: Int,
    val humidity: Int,
    val precipitationProb: Int,
    val weatherCode: Int,
    val isDay: Boolean,
    val isNotificationEnabled: Boolean
) {
    /** Same as [activityForecast]. */
    val forecast: ActivityForecast
        get() = activityForecast

    /** Same as [localDate]. */
    val date: Date
        get() = localDate

    /** Same as [localDate]. */
    val dateTime: Date
        get() = localDate

    /** Same as [tempC]. */
    val temperature: Int
        get() = tempC

    /** Same as [precipitationProb]. */
    val precipitationProbability: Int
        get() = precipitationProb

    /** Same as [weatherCode]. */
    val conditionId: Int
        get() = weatherCode

    /** The opposite of [isDay]. */
    val isNight: Boolean
        get() = !isDay
}
