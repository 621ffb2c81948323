/*
 * Adds a map marker at the view model's location, titled with its name, passing null as fourth
 * argument and the given bitmap.
 */
package com.zalrotra.weatherinterface.radar.ui

import android.graphics.Bitmap

fun AnimatedRadarActivity.addLocationMarker(locationBitmap: Bitmap) {
    map.addMarker(
        viewModel.location.latitude.toDouble(),
        viewModel.location.longitude.toDouble(),
        viewModel.location.locationName,
        null,
        locationBitmap
    )
}
