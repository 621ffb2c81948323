package com.zalrotra.utilities

import android.location.Location

/**
 * Distances between map positions given in decimal degrees.
 */
object MapUtilities {

    /**
     * Distance in meters along the WGS84 ellipsoid between two positions. For example, Miami
     * (25.76, -80.19) to Havana (23.11, -82.37) is about 367000 m.
     */
    fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        // With a one-element array, distanceBetween fills only the distance, in results[0], and no
        // bearings.
        val results = FloatArray(1)
        Location.distanceBetween(lat1, lng1, lat2, lng2, results)
        // The distance comes back as a Float, widened here; about 7 significant digits are kept.
        return results[0].toDouble()
    }

    /** Same as [distanceMeters]. */
    fun distanceBetween(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double =
        distanceMeters(lat1, lng1, lat2, lng2)
}
