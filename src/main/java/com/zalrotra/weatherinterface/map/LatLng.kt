package com.zalrotra.weatherinterface.map

/**
 * A map position in degrees, independent of the maps SDK's own LatLng.
 */
data class LatLng(val latitude: Double, val longitude: Double)
