/*
 * Runs the controls block built from the radar activity under repeatOnLifecycle. The block starts
 * each time the owner reaches the given state and is cancelled when the owner drops below it.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.lifecycle.repeatOnLifecycle

class AnimatedRadarActivitySetupControlsInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure(
    private val owner: androidx.appcompat.app.AppCompatActivity,
    private val state: androidx.lifecycle.Lifecycle.State,
    private val radar: AnimatedRadarActivity
) : suspend () -> Unit {
    override suspend fun invoke() {
        owner.repeatOnLifecycle(
            state,
            AnimatedRadarActivitySetupControlsInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure1x1(radar)
        )
    }
}
