/*
 * Re-runs the tropical cyclone toggle update for the given activity whenever this activity reaches
 * the given lifecycle state, cancelling it on leaving.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun AppCompatActivity.repeatTropicalCycloneToggle(
    state: Lifecycle.State,
    activity: AnimatedRadarActivity
) {
    repeatOnLifecycle(state) {
        activity.updateTropicalCycloneToggle()
    }
}
