package com.zalrotra.common.weather

import com.zalrotra.common.location.Locations
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import timber.log.Timber

/**
 * Starts one download task per location to refresh: every saved location when [index] is -1,
 * otherwise only the location at [index]. The tasks run in the given scope and are added to
 * [tasks]; [counter] ends up holding how many were started.
 */
internal class UpdateWeatherDataUseCaseExecuteClosure2(
    private val counter: AtomicReference<Int?>,
    private val locations: Locations,
    private val index: Int,
    private val tasks: ArrayList<Deferred<Unit>>,
    private val useCase: UpdateWeatherDataUseCase,
    private val forceRefresh: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With -1 the indices come from the count at this moment, so a location added while the
        // tasks run is not refreshed by this call.
        val indices = if (index == -1) (0 until locations.count()).toList() else listOf(index)
        for (i in indices) {
            // An index without a location (deleted meanwhile, or out of range) is skipped.
            if (locations.get(i) == null) {
                Timber.d("[wpd] [cor] [io] no location at $i")
                continue
            }
            tasks.add(
                scope.async {
                    // Each loop pass has its own i, so every task refreshes a different location.
                    UpdateWeatherDataUseCaseExecuteClosure2x1(useCase, i, forceRefresh, locations)
                        .invoke(this)
                }
            )
            // Only started tasks are counted, so skipped indices leave the counter unchanged. A
            // null counter counts as 0.
            counter.set((counter.get() ?: 0) + 1)
        }
        Timber.d("[wpd] [cor] [io] started ${counter.get()} tasks")
    }
}
