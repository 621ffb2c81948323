package com.zalrotra.weatherinterface.radar.ui

import android.view.View
import com.zalrotra.weatherinterface.radar.utils.Capabilities
import timber.log.Timber

/**
 * Rebuilds the radar tile overlays for the first frames of the given
 * capabilities, updates the time labels and starts the animation.
 */
class AnimatedRadarActivityOnCreateClosure1x6x1(
    private val activity: AnimatedRadarActivity
) : suspend (Capabilities) -> Unit {

    override suspend fun invoke(capabilities: Capabilities) {
        Timber.d("RADAR_MAP capabilities ready")

        // Hide the progress bar
        activity.binding.progressBar.visibility = View.GONE

        // Old overlays are removed from the map before the list is cleared, so frames never stack.
        for (overlay in activity.viewModel.tileUrlsFlow.value) {
            overlay.remove()
        }
        activity.viewModel.tileUrlsFlow.value = mutableListOf()

        // Throws if utcTimes is empty; the end label uses the eighth time, or the last if fewer
        // exist.
        activity.binding.controlPanel.timeStart.text =
            activity.viewModel.formatDisplayTime(capabilities.utcTimes.first())
        activity.binding.controlPanel.timeEnd.text = activity.viewModel
            .formatDisplayTime(capabilities.utcTimes.take(8).last())

         // At most 8 frames are built, in order, so overlay index matches frame index.
         capabilities.utcTimes.take(8).forEachIndexed { i, timeFrame ->
            val tileOverlay = activity.map.createOverlay(
                activity.viewModel.mapStyleFlow.value.toInt(),
                timeFrame,
                i,
                activity.viewModel
            )
            // Only the first frame takes the user opacity; later frames start fully transparent
            // (their tiles load meanwhile) until the timeline shows them.
            if (i != 0) {
                tileOverlay?.setOpacity(1f)
            } else {
                tileOverlay?.setOpacity(activity.viewModel.opacityFlow.value.toFloat())
            }

            tileOverlay?.let {
                // A new list is assigned so the flow emits on every added overlay; failed overlays
                // are skipped.
                val urlList = activity.viewModel.tileUrlsFlow.value.toMutableList()
                urlList.add(it)
                activity.viewModel.tileUrlsFlow.value = urlList
            }
        }

        activity.binding.controlPanel.btnPlay.performClick()
    }
}
