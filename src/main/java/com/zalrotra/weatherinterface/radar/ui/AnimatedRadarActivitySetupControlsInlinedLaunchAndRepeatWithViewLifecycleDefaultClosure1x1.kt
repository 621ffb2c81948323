/*
 * Collects the view model's displayTimeFlow and hands each time value to the controls closure.
 * collectLatest cancels the previous handler run when a newer time arrives.
 */
package com.zalrotra.weatherinterface.radar.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class AnimatedRadarActivitySetupControlsInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure1x1(
    private val activity: AnimatedRadarActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val savedFrame = AnimatedRadarActivity.savedFrame
        // Suspends until the flow ends or the enclosing coroutine is cancelled.
        activity.viewModel.displayTimeFlow.collectLatest(AnimatedRadarActivitySetupControlsClosure4x1(activity))
    }
}
