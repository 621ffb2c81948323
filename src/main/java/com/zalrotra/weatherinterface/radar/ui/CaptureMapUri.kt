/*
 * Turns a snapshot of the map and the content layout into a Uri.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.transparentclockweather.R
import android.net.Uri

/**
 * mapView!! throws if the map view is null.
 */
internal suspend fun RadarActivity.captureMapUri(): Uri =
    mapView!!.takeSnapshot(
        0,
        findViewById(R.id.layout_content)
    )
