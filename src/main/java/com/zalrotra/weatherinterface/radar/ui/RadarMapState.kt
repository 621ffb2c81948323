package com.zalrotra.weatherinterface.radar.ui

/**
 * What the radar map shows under the radar layer, from the stored map style ([mapStyle] is a
 * key_radar_map_style value: 1 normal, 2 satellite, 3 terrain, 4 hybrid, 101 dark).
 */
data class RadarMapState(val mapStyle: Int) {

    /** True when the map shows land imagery (satellite, terrain or hybrid) rather than a plain map. */
    val isLand: Boolean
        get() = mapStyle == 2 || mapStyle == 3 || mapStyle == 4
}

/** The current map state of the radar screen. */
fun AnimatedRadarActivity.mapState(): RadarMapState = RadarMapState(viewModel.getMapStyle())
