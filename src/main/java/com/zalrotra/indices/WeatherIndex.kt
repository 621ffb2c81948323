package com.zalrotra.indices

import com.zalrotra.indices.model.ActivityCondition
import com.zalrotra.indices.model.ActivityForecast
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.weather.WeatherConditions

/**
 * Rates the weather of one hour for an outdoor activity.
 *
 * Temperature, wind, chance of precipitation, and for some activities humidity and cloud cover,
 * each get a score of 0 to 100 against the activity's comfortable range (see [Profile]); the
 * weighted mean of those is the hour's score. Thunderstorms, extreme weather, rain, snow, ice,
 * fog and dust then cap it. A score of 70 or more is EXCELLENT, 40 or more AVERAGE, else POOR.
 */
object WeatherIndex {

    private const val EXCELLENT_FROM = 70
    private const val AVERAGE_FROM = 40
    private const val MAX_SCORE = 100

    private const val WEIGHT_TEMPERATURE = 3
    private const val WEIGHT_WIND = 2
    private const val WEIGHT_PRECIPITATION = 3
    private const val WEIGHT_HUMIDITY = 1
    private const val WEIGHT_CLOUDS = 1

    /**
     * What an activity needs.
     *
     * @param tempLow lowest temperature (°C) of the comfortable range
     * @param tempHigh highest temperature (°C) of the comfortable range
     * @param tempTolerance degrees outside the range at which the temperature score reaches 0
     * @param windMin wind (km/h) below which the wind score falls, reaching 0 at calm; 0 for
     *   activities that want no wind
     * @param windMax wind (km/h) above which the wind score falls
     * @param windLimit wind (km/h) at which the wind score reaches 0
     * @param precipitationLimit chance of precipitation (%) at which its score reaches 0
     * @param humiditySensitive whether muggy air (above 70 %) lowers the score
     * @param cloudPreference -1 wants sunshine, 1 wants overcast, 0 does not mind
     * @param rainCap highest score of an hour with rain
     * @param snowCap highest score of an hour with snow or ice
     * @param fogCap highest score of an hour with fog
     */
    private class Profile(
        val tempLow: Int,
        val tempHigh: Int,
        val tempTolerance: Int,
        val windMin: Int,
        val windMax: Int,
        val windLimit: Int,
        val precipitationLimit: Int,
        val humiditySensitive: Boolean,
        val cloudPreference: Int,
        val rainCap: Int,
        val snowCap: Int,
        val fogCap: Int
    )

    private val PROFILES: Map<ActivityType, Profile> = mapOf(
        ActivityType.HIKING to Profile(10, 24, 15, 0, 20, 50, 60, true, 0, 35, 40, 60),
        ActivityType.RUNNING to Profile(8, 20, 15, 0, 20, 45, 60, true, 0, 45, 30, 70),
        ActivityType.SWIMMING to Profile(25, 32, 8, 0, 20, 45, 50, false, -1, 25, 0, 50),
        ActivityType.BIKING to Profile(12, 26, 14, 0, 15, 40, 50, true, 0, 30, 15, 50),
        ActivityType.CAMPING to Profile(15, 27, 15, 0, 20, 50, 40, false, 0, 30, 30, 70),
        ActivityType.KAYAKING to Profile(18, 30, 12, 0, 15, 35, 60, false, 0, 40, 10, 35),
        ActivityType.HUNTING to Profile(0, 15, 15, 0, 15, 40, 50, false, 0, 35, 50, 40),
        ActivityType.FISHING to Profile(12, 26, 14, 0, 15, 40, 80, false, 1, 65, 30, 60),
        ActivityType.SAILING to Profile(15, 28, 14, 12, 30, 55, 50, false, 0, 35, 10, 30),
        ActivityType.GOLF to Profile(15, 28, 12, 0, 15, 40, 40, false, 0, 30, 0, 40),
        ActivityType.TENNIS to Profile(15, 27, 12, 0, 12, 35, 30, true, 0, 10, 0, 50)
    )

    /**
     * The rating of one hour for [activityType].
     *
     * @param tempC temperature in Celsius
     * @param windSpeedKmph wind speed in km/h
     * @param humidity relative humidity in percent
     * @param precipitationProb chance of precipitation in percent
     * @param cloudCover cloud cover in percent
     * @param conditionId the hour's condition id (see WeatherConditions)
     */
    fun forecast(
        activityType: ActivityType,
        tempC: Int,
        windSpeedKmph: Int,
        humidity: Int,
        precipitationProb: Int,
        cloudCover: Int,
        conditionId: Int
    ): ActivityForecast {
        val profile = PROFILES.getValue(activityType)

        var weighted = 0
        var weights = 0
        fun add(score: Int, weight: Int) {
            weighted += score * weight
            weights += weight
        }

        add(temperatureScore(profile, tempC), WEIGHT_TEMPERATURE)
        add(windScore(profile, windSpeedKmph), WEIGHT_WIND)
        add(linearScore(precipitationProb.coerceIn(0, 100), 10, profile.precipitationLimit, MAX_SCORE), WEIGHT_PRECIPITATION)
        if (profile.humiditySensitive) {
            add(linearScore(humidity.coerceIn(0, 100), 70, 100, MAX_SCORE), WEIGHT_HUMIDITY)
        }
        val clouds = cloudCover.coerceIn(0, 100)
        when {
            profile.cloudPreference < 0 -> add(linearScore(clouds, 20, 100, MAX_SCORE), WEIGHT_CLOUDS)
            profile.cloudPreference > 0 -> add(linearScore(clouds, 70, 0, MAX_SCORE), WEIGHT_CLOUDS)
        }

        val score = capByCondition(profile, Math.round(weighted.toDouble() / weights).toInt(), conditionId)
            .coerceIn(0, MAX_SCORE)
        val condition = when {
            score >= EXCELLENT_FROM -> ActivityCondition.EXCELLENT
            score >= AVERAGE_FROM -> ActivityCondition.AVERAGE
            else -> ActivityCondition.POOR
        }
        return ActivityForecast(condition, score)
    }

    private fun temperatureScore(profile: Profile, tempC: Int): Int = when {
        tempC < profile.tempLow ->
            linearScore(tempC, profile.tempLow, profile.tempLow - profile.tempTolerance, MAX_SCORE)
        tempC > profile.tempHigh ->
            linearScore(tempC, profile.tempHigh, profile.tempHigh + profile.tempTolerance, MAX_SCORE)
        else -> MAX_SCORE
    }

    private fun windScore(profile: Profile, windSpeedKmph: Int): Int {
        val wind = windSpeedKmph.coerceAtLeast(0)
        return when {
            wind < profile.windMin -> linearScore(wind, profile.windMin, 0, MAX_SCORE)
            wind > profile.windMax -> linearScore(wind, profile.windMax, profile.windLimit, MAX_SCORE)
            else -> MAX_SCORE
        }
    }

    private fun capByCondition(profile: Profile, score: Int, conditionId: Int): Int =
        when (WeatherConditions.getConditionGroup(conditionId)) {
            WeatherConditions.GROUP_EXTREME -> 0
            WeatherConditions.GROUP_THUNDERSTORM -> minOf(score, 10)
            WeatherConditions.GROUP_RAIN -> minOf(score, profile.rainCap)
            WeatherConditions.GROUP_SNOW, WeatherConditions.GROUP_ICE -> minOf(score, profile.snowCap)
            WeatherConditions.GROUP_FOG -> minOf(score, profile.fogCap)
            WeatherConditions.GROUP_WIND_DUST -> minOf(score, 30)
            else -> score
        }
}
