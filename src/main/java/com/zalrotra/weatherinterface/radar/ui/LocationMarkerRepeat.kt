/*
 * Runs the location marker launch block for the given activity whenever this activity reaches the
 * given lifecycle state, cancelling it when the state is lost.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun AppCompatActivity.repeatLocationMarker(
    state: Lifecycle.State,
    activity: AnimatedRadarActivity
) {
    repeatOnLifecycle(state) {
        DrawLocationMarkerLaunchBlock(activity).run()
    }
}
