/*
 * Draws the given cyclone tracks on the radar map at the standard line width, with zero outline
 * width.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.hurricanes.model.TropicalCyclone
import com.zalrotra.weatherinterface.radar.utils.RadarConstants

fun AnimatedRadarActivity.drawCycloneTrackList(cycloneList: List<TropicalCyclone>) {
    map.drawCycloneTracks(
        cycloneList, RadarConstants.lineWidth, 0F
    )
}
