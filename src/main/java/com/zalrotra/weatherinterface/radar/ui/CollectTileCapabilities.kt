/*
 * Adds tile overlays each time the view model publishes non-null capabilities.
 */
package com.zalrotra.weatherinterface.radar.ui

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun RadarActivity.collectTileCapabilities() {
    // collectLatest cancels any unfinished overlay setup when newer capabilities arrive.
    radarViewModel.capabilitiesFlow
        .filterNotNull()
        .collectLatest { capabilities ->
            addTileOverlays(capabilities)
        }
}
