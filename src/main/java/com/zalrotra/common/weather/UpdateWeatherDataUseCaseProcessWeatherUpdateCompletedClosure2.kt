package com.zalrotra.common.weather

import com.zalrotra.common.location.Locations
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Runs once every download task of an update has finished: the locations, which carry the fresh
 * weather data, are written to the locations file so that the widgets, the next app start and
 * the other processes read the new data.
 */
internal class UpdateWeatherDataUseCaseProcessWeatherUpdateCompletedClosure2(
    private val index: Int,
    private val useCase: UpdateWeatherDataUseCase,
    private val locations: Locations,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Timber.d("[wpd] [cor] weather update completed, location index = $index, saving ${locations.count()} locations")
        // The whole list is written even when index names a single location, so the file always
        // holds every location as it is in memory.
        useCase.myManualLocationsXml.saveLocations(locations, false)
    }
}
