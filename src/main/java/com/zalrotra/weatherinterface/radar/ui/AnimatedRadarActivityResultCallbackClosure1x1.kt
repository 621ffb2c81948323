/*
 * Reloads opacity, map style and animation speed from prefs into the view model's flows.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.weatherinterface.radar.utils.RadarConstants

internal class AnimatedRadarActivityResultCallbackClosure1x1(
    private val activity: AnimatedRadarActivity
) : suspend () -> Unit {

    override suspend fun invoke() {
        // The stored value is inverted. For example, 30 gives (100 - 30) / 100.0f = 0.7f, and the
        // default of 100 gives 0.0f.
        activity.viewModel.opacityFlow.value = (100 - activity.prefs.getInt(100, "key_radar_opacity")) / 100.0f
        activity.viewModel.mapStyleFlow.value = RadarConstants.radarType(activity.prefs)
        // Falls back to 50 when the key is absent.
        activity.viewModel.animationSpeedFlow.value = activity.prefs.getInt(50, "radar_animation_speed")
    }
}
