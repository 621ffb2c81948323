/*
 * Runs once the map fragment is ready. It configures the markers, moves the camera to the stored
 * location and refreshes the map with its current type.
 */
package com.zalrotra.weatherinterface.radar.ui

import android.util.Pair
import androidx.fragment.app.Fragment
import com.zalrotra.common.location.Locations

/**
 * Sets up the map once its fragment is ready and centers it on the selected location.
 */
class LoadMapAction internal constructor(private val activity: RadarActivity) : (Fragment) -> Unit {
    override fun invoke(fragment: Fragment) {
        activity.mapView!!.configureMap(true,
            showCustomMarker = true,
            showExtraMarkers = true,
            multipleMarkers = true
        )
        // 30.0 is kept if the location lookup throws before latitude is assigned.
        var latitude = 30.0
        // If reading the longitude throws, 50.0 is used. A latitude that was already read is kept,
        // so the two may mix a real and a fallback value.
        val longitude: Double = try {
            latitude = Locations.getInstance(activity)[activity.locationIndex].latitude.toDouble()
            Locations.getInstance(activity)[activity.locationIndex].longitude.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            50.0
        }
        val pair = Pair(latitude, longitude)
        activity.mapView!!.moveCamera(pair.first!!, pair.second!!, activity.layerClouds, true)
        // The refresh runs after the camera move, so it applies to the new position.
        activity.refreshMap(activity.mapType)
    }
}
