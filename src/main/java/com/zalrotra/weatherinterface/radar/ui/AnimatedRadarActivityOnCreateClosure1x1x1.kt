/*
 * Stops radar playback whenever the map camera moves. A visible pause button is taken to mean the
 * animation is running. In that case every radar tile overlay is hidden, and then the pause click
 * runs the normal stop path.
 */
package com.zalrotra.weatherinterface.radar.ui

import android.view.View
import com.zalrotra.weatherinterface.map.LatLng
import timber.log.Timber

internal class AnimatedRadarActivityOnCreateClosure1x1x1(
    private val activity: AnimatedRadarActivity
) : suspend (LatLng) -> Unit {

    override suspend fun invoke(pos: LatLng) {
        Timber.d("RADAR_MAP camera moved")

        val isPlaying = activity.binding.controlPanel.btnPause.visibility == View.VISIBLE
        if (isPlaying) {
            // The overlays are hidden before the pause click, so no leftover animation frame stays
            // on screen over the moved map.
            activity.viewModel.tileUrlsFlow.value
                .forEach { it.setVisible(false) }
            activity.binding.controlPanel.btnPause.performClick()
        }
    }
}
