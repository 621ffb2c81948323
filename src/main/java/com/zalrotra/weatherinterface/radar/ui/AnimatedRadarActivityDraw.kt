package com.zalrotra.weatherinterface.radar.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Tints the cyclone toggle and draws the tropical cyclones' tracks, again each time the screen
 * comes back to STARTED (a newer cyclone list replaces an unfinished draw).
 */
fun AnimatedRadarActivity.drawTropicalCyclones() {
    lifecycleScope.launch {
        AnimatedRadarActivityDrawTropicalCyclonesInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure(
            this@drawTropicalCyclones, Lifecycle.State.STARTED, this@drawTropicalCyclones
        ).invoke()
    }
}

/** Draws the location marker (weather icon and temperature), again each time the screen comes back to STARTED. */
fun AnimatedRadarActivity.drawLocationMarker() {
    lifecycleScope.launch {
        AnimatedRadarActivityDrawLocationMarkerInlinedLaunchAndRepeatWithViewLifecycleClosure(
            this@drawLocationMarker, Lifecycle.State.STARTED, this@drawLocationMarker
        ).invoke()
    }
}
