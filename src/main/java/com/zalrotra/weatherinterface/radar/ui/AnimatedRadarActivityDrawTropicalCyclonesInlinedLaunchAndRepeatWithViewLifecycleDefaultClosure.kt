package com.zalrotra.weatherinterface.radar.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

/** Updates the cyclone toggle and draws the tracks each time [owner] reaches [state]. */
class AnimatedRadarActivityDrawTropicalCyclonesInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure(
    private val owner: AppCompatActivity,
    private val state: Lifecycle.State,
    private val radarActivity: AnimatedRadarActivity
) : suspend () -> Unit {

    override suspend fun invoke() {
        owner.repeatTropicalCycloneToggle(state, radarActivity)
    }
}
