package com.zalrotra.hurricanes.model

/**
 * One position of a tropical cyclone: observed (current or past track) or forecast.
 *
 * @property stormName name of the storm with its type, for example "Hurricane Ian"
 * @property positionTime time of the position as ISO 8601 with its UTC offset, for example
 *   "2024-09-10T12:00:00+00:00"
 */
data class TropicalCyclone(
    val stormName: String,
    val locationLat: Double,
    val locationLon: Double,
    val positionTime: String
) {
    /** Distance from the location being shown, in whole kilometres; null until worked out. */
    var distanceKm: Long? = null
}
