package com.zalrotra.cloudcover

import android.content.Context
import com.zalrotra.common.getHour
import com.zalrotra.common.location.Locations
import com.zalrotra.domain.base.UseCase
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.WeatherUtilities
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/** How many hours the forecast holds. */
private const val HOURS = 24

/**
 * The hourly cloud cover of the saved location at the given index, read from its cached weather
 * data: the next [HOURS] hours from the current one. Empty when the location or its hourly data is
 * missing.
 */
class LoadCloudCoverDataUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appSettings: AppSettings
) : UseCase<Int, List<CloudCover>>(Dispatchers.Default) {

    override suspend fun execute(parameters: Int): List<CloudCover> {
        // parameters is the index of the saved location. No location at that index gives an empty
        // list.
        val location = Locations.getInstance(context).get(parameters) ?: return emptyList()
        val weatherData = location.weatherData ?: return emptyList()
        // Only the first entry of detailedConditions is read.
        val hours = weatherData.detailedConditions.firstOrNull()?.hourlyConditions
            ?: return emptyList()

        // The offset skips the hours before the current one.
        val offset = WeatherUtilities.getHourlyIndex(
            context, appSettings.isHourlyIndexEnabled, weatherData, parameters
        )
        // An offset beyond the data gives an empty list. Short data gives fewer than HOURS
        // entries.
        return hours.drop(offset).take(HOURS).map { hour ->
            // day and night follow the sunrise and sunset of the hour's own day
            val day = weatherData.forecastConditions.firstOrNull { it.localDate == hour.localDate }
            CloudCoverUtils.getCloudCover(
                hour.localDate,
                hour.localTime,
                hour.cloudCover,
                getHour(day?.sunrise),
                getHour(day?.sunset)
            )
        }
    }
}
