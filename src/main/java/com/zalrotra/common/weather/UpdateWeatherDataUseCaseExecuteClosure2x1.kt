/*
 * Fetches weather for one location index and merges it into that index's shared Locations entry,
 * skipping the fetch when no network is available.
 */
package com.zalrotra.common.weather

import com.zalrotra.common.location.Locations
import com.zalrotra.utilities.NetworkUtilities
import com.zalrotra.weather.data.WeatherDataV2
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

internal class UpdateWeatherDataUseCaseExecuteClosure2x1(
    private val useCase: UpdateWeatherDataUseCase,
    private val index: Int,
    private val forceRefresh: Boolean,
    private val locations: Locations,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ctx = useCase.context
        val isInAppPurchase = useCase.appConfig.isPremium()

        if (!NetworkUtilities.isNetworkAvailable(ctx)) {
            Timber.Forest.d("[wpd] [cor] [io] cannot perform request")
            return
        }

        try {
            Timber.Forest.d("[wpd] [cor] [io] get data $index")
            var weatherData: WeatherDataV2?
            val l = locations.get(index)

            weatherData = useCase.fetchWeatherData(index, isInAppPurchase, l, forceRefresh)

            // The entry gets an empty object when it has none, so copyData always has a target
            // even when the fetch returned null.
            if (locations.get(index).weatherData == null) {
                Timber.Forest.d("[wpd] [cor] [io] data is null")
                locations.get(index).weatherData = WeatherDataV2()
            }
            Timber.Forest.d(
                "[wpd] [cor] [io] copy data to "
                        + index + ", t = " + locations.get(index).weatherData.currentCondition.tempCelsius
            )
            if (weatherData != null) {
                // Only freshly fetched data is stamped with the current time as its last update.
                weatherData.lastUpdate = Calendar.getInstance()
            }

            locations.get(index).weatherData.copyData(weatherData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
