/*
 * While the activity is at least in minActiveState, collects non-null values from the map's
 * mapLoadedFlow and passes each to an AnimatedRadarActivityOnCreateClosure1x1x1 built on the radar
 * activity. repeatOnLifecycle cancels collection when the state drops below minActiveState and
 * restarts it when the state returns.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Task that observes map loaded events.
 */
class AnimatedRadarActivityOnCreateInvokeInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure1x1(
    private val activity: AppCompatActivity,
    private val minActiveState: Lifecycle.State,
    private val radarActivity: AnimatedRadarActivity
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.repeatOnLifecycle(minActiveState) {
            radarActivity.map.mapLoadedFlow
                .filterNotNull()
                .collectLatest(AnimatedRadarActivityOnCreateClosure1x1x1(radarActivity))
        }
    }
}
