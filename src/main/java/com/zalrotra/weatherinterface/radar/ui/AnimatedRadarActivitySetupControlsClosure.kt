/*
 * Connects the radar seek bar to the animation. Touching the bar stops the frame timer. Releasing
 * it restarts the timer only if playback was active. Each progress change selects a frame in the
 * view model and moves the thumb label.
 */
package com.zalrotra.weatherinterface.radar.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zalrotra.domain.base.cancelTimerJob
import com.zalrotra.domain.base.launchTimerJob
import com.zalrotra.widgets.OnSeekBarChangeListener
import kotlinx.coroutines.Dispatchers

class AnimatedRadarActivitySetupControlsClosure(
    private val activity: AnimatedRadarActivity
) : OnSeekBarChangeListener {

    /**
     * Cancels the running frame timer so that it cannot advance frames while the user drags.
     */
    override fun onStartTrackingTouch(seekBar: com.zalrotra.widgets.MotionTrackBar) {
        cancelTimerJob(activity.animationJob)
    }

    override fun onStopTrackingTouch(seekBar: com.zalrotra.widgets.MotionTrackBar) {
        // Restart the animation only if it was playing
        if (activity.binding.controlPanel.btnPause.visibility == View.VISIBLE) {
            // The old job is passed to cancelTimerJob before the field is overwritten with the new
            // job launched on the main dispatcher.
            cancelTimerJob(activity.animationJob)
            activity.animationJob = launchTimerJob(
                activity.lifecycleScope,
                Dispatchers.Main,
                AnimatedRadarActivityStartTimerClosure(activity)
            )
        }
    }

    override fun onProgressChanged(seekBar: com.zalrotra.widgets.MotionTrackBar, progress: Int, position: Float) {
        timber.log.Timber.d("RADAR_MAP onProgressChanged frameNo: $progress")
        activity.viewModel.timeIndexFlow.value = progress
        // getOrNull makes a progress value past the last frame do nothing here. For example, with
        // 5 frames and progress 2, index 2 gets the opacityFlow value, and the loop below gives
        // indices 0, 1, 3 and 4 the value 1.0f.
        activity.viewModel.tileUrlsFlow.value.getOrNull(progress)
            ?.setOpacity(activity.viewModel.opacityFlow.value.toFloat())
        // Hide every frame but the selected one
        activity.viewModel.tileUrlsFlow.value.forEachIndexed { index, tileOverlay ->
            if (index != progress) {
                tileOverlay.setOpacity(1.0f)
            } else {
                tileOverlay.setOpacity(activity.viewModel.opacityFlow.value.toFloat())
            }
        }
        // Moves the label to the thumb position reported with the new progress.
        activity.binding.controlPanel.thumbLabel.x = position
    }
}
