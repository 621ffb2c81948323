/*
 * Draws the given cyclone tracks on the radar map at the standard line width plus the standard
 * outline width.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.hurricanes.model.TropicalCyclone
import com.zalrotra.weatherinterface.radar.utils.RadarConstants

fun AnimatedRadarActivity.drawCycloneTrackListHighlighted(cycloneList: List<TropicalCyclone>) {
    map.drawCycloneTracks(
        cycloneList, RadarConstants.lineWidth, RadarConstants.outlineWidth
    )
}
