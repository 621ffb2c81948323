/*
 * While the activity is at least in minActiveState, collects non-null camera positions from the
 * map's cameraIdleFlow and copies latitude, longitude and zoom into the view model. When the play
 * button is visible, it also shows every tile overlay again after a short pause and clicks play.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.zalrotra.weatherinterface.map.LatLng
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import timber.log.Timber

/**
 * Task that observes camera idle events and updates the view model.
 */
class AnimatedRadarActivityOnCreateInvokeInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure1x2(
    private val activity: AppCompatActivity,
    private val minActiveState: Lifecycle.State,
    private val radarActivity: AnimatedRadarActivity
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.repeatOnLifecycle(minActiveState) {
            radarActivity.map.cameraIdleFlow
                .filterNotNull()
                .collectLatest { cameraPosition: LatLng ->
                    Timber.d("RADAR_MAP camera idle")
                    radarActivity.viewModel.latitudeFlow.value = cameraPosition.latitude
                    radarActivity.viewModel.longitudeFlow.value = cameraPosition.longitude
                    // Zoom comes from googleMap, not from the emitted LatLng; if googleMap or its
                    // camera position is null, zoomFlow keeps its previous value.
                    radarActivity.map.googleMap?.cameraPosition?.zoom?.let { zoomValue ->
                        Timber.d("RADAR_MAP zoom: $zoomValue")
                        radarActivity.viewModel.zoomFlow.value = zoomValue
                    }

                    if (radarActivity.binding.controlPanel.btnPlay.isVisible.not()) return@collectLatest

                    // Once the play button is visible, show the overlays again and restart the animation
                    delay(800)
                    // If another idle position arrives during the 800 ms delay, collectLatest
                    // cancels this run, so only the latest position makes the overlays visible and
                    // clicks play.
                    for (overlay in radarActivity.viewModel.tileUrlsFlow.value) overlay.isVisible = true
                    radarActivity.binding.controlPanel.btnPlay.performClick()
                }
        }
    }
}
