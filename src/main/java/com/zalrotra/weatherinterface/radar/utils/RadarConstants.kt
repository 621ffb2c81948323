package com.zalrotra.weatherinterface.radar.utils

import com.zalrotra.utilities.Prefs

/**
 * Radar settings shared by the radar screens: the chosen radar product and the widths of the
 * tropical cyclone tracks.
 */
object RadarConstants {

    /** The radar product (2 US radar, 22 European radar, ...), also the server's image id. */
    private const val KEY_RADAR_TYPE = "key_radar_type"
    private const val DEFAULT_RADAR_TYPE = 22

    /**
     * Width in pixels of the cyclone track lines drawn next; set from the dimension resources
     * before a track is drawn.
     */
    var trackStrokeWidth = 8f

    val lineWidth: Float
        get() = trackStrokeWidth

    /** Extra width on each side of a highlighted track. */
    val outlineWidth: Float
        get() = trackStrokeWidth / 2

    /** The saved radar type; the default when none was saved or it is not a number. */
    fun getRadarType(prefs: Prefs): Int =
        prefs.getString(KEY_RADAR_TYPE, DEFAULT_RADAR_TYPE.toString()).toIntOrNull()
            ?: DEFAULT_RADAR_TYPE

    /** Same as [getRadarType]. */
    fun radarType(prefs: Prefs): Int = getRadarType(prefs)

    /** The layer the radar map downloads, which is the radar type. */
    fun getRadarLayer(prefs: Prefs): Int = getRadarType(prefs)
}
