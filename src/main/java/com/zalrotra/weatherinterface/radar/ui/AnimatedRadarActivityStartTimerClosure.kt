/*
 * Advances the radar animation one frame per ticker tick, but only while the activity is resumed.
 * The speed is read once each time the resumed block starts, so a speed change only applies after
 * the next resume.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.Duration.Companion.milliseconds

internal class AnimatedRadarActivityStartTimerClosure(
    private val activity: AnimatedRadarActivity,
) : suspend () -> Unit {

    override suspend fun invoke() {
        activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            val speed = activity.viewModel.animationSpeedFlow.value
            // Higher speed gives a shorter frame interval; full speed uses a fixed 500 ms
            val remaining = 100 - speed
            // For example, speed 40 leaves 60, and 60 * 3000 / 100 gives an 1800 ms interval.
            val interval = if (remaining == 0) 500 else remaining * 3000 / 100
            val tickerFlow = activity.viewModel.tickerFlow(interval.milliseconds)

            tickerFlow.collectLatest {
                var timeIndex = activity.viewModel.timeIndexFlow.value
                timeIndex++
                // Wrap around after the last of the 8 frames
                if (timeIndex >= 8) {
                    timeIndex = 0
                }

                // Skips the view update if a newer tick or leaving RESUMED has cancelled this
                // block.
                coroutineContext.ensureActive()
                activity.binding.controlPanel.motionTrack.setFrame(timeIndex)
            }
        }
    }
}
