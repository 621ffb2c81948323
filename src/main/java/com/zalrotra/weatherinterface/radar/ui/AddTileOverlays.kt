/*
 * Adds the map tile overlay for the first time in the loaded capabilities. The current layer type
 * selects a numeric code that is passed to the map view along with the time entry, its index and
 * the view model. The overlay then takes its opacity from the view model's current value.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.weatherinterface.radar.MapTileOverlay
import com.zalrotra.weatherinterface.radar.utils.Capabilities
import timber.log.Timber

internal fun RadarActivity.addTileOverlays(capabilities: Capabilities) {
    Timber.d("RADAR_MAP capabilities ready")
    // take(1) limits the loop to at most one overlay, with index 0. If utcTimes is empty, no
    // overlay is added.
    for ((index, rvFileName) in capabilities.utcTimes.take(1).withIndex()) {

        var mapTileOverlay: MapTileOverlay? = null

        mapView?.let {
            mapTileOverlay = it.addTileOverlay(
                when (layerType) {
                    // Each known layer has a fixed code, and any other layer type falls back to
                    // the radar code.
                    layerWind -> 4
                    layerRadar -> 22
                    layerPressure -> 5
                    layerDewPoint -> 3
                    layerHumidity -> 2
                    else -> 22
                },
                rvFileName,
                index,
                radarViewModel
            )
        }

        // Opacity is set only if an overlay was created, which needs a non-null mapView.
        mapTileOverlay?.setOpacity(radarViewModel.opacityFlow.value.toFloat())
    }
}
