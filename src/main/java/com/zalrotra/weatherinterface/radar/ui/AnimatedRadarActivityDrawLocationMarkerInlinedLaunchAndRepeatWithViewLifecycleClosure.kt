package com.zalrotra.weatherinterface.radar.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

/** Draws the location marker each time [owner] reaches [state]; stops when it drops below. */
class AnimatedRadarActivityDrawLocationMarkerInlinedLaunchAndRepeatWithViewLifecycleClosure(
    private val owner: AppCompatActivity,
    private val state: Lifecycle.State,
    private val radarActivity: AnimatedRadarActivity
) : suspend () -> Unit {

    override suspend fun invoke() {
        owner.repeatLocationMarker(state, radarActivity)
    }
}
