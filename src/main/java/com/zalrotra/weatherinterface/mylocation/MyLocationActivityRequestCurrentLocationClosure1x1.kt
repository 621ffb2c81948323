/*
 * Fills MyLocationActivity's address and coordinate views from a reverse-geocode result, then
 * points the map at the current location. An empty list falls back to the activity's stored
 * location at index 0. Otherwise two text lines are built from the first Address. Either branch
 * makes the coordinates view visible. The map step runs last, inside a try that drops any
 * exception.
 */
package com.zalrotra.weatherinterface.mylocation

import android.location.Address
import android.view.View
import com.zalrotra.weather.R

/**
 * Used as a suspend callback that receives the geocoder's address list. It holds the activity
 * whose views and stored location it reads and writes.
 */
internal class MyLocationActivityRequestCurrentLocationClosure1x1(
    private val activity: MyLocationActivity
) : suspend (List<Address>) -> Unit {

    override suspend fun invoke(addresses: List<Address>) {
        // The progress bar is hidden before either branch runs, so it ends up invisible whether or
        // not an address came back.
        activity.findViewById<View>(R.id.progressBar).visibility = View.INVISIBLE

        // If the reverse geocode returned an empty list,
        // show the stored location details instead
        if (addresses.isEmpty()) {
            // In the fallback, the text and the coordinates both come from index 0 of the
            // activity's stored locations.
            val l = activity.myLocation.getLocation(0)
            val tmp = (
                l.address +
                    l.city + " " +
                    l.countryName
            )
            // When every part is empty, tmp is just the single space, which trims to "", so the
            // line is hidden rather than showing whitespace.
            if (tmp.trim() != "") {
                activity.binding.addressLine2.text = tmp
            } else {
                activity.binding.addressLine2.visibility = View.GONE
            }
            activity.binding.coordinates.visibility = View.VISIBLE

            val latitude = l.latitude
            val longitude = l.longitude

            val latlon = "$latitude, $longitude"
            activity.binding.coordinates.text = latlon
        } else {
            // Only the first result is used, and any further addresses are ignored.
            val address = addresses[0]

            if (address != null) {
                var addressLine1 = ""
                var addressLine2 = ""

                if (address.getAddressLine(0) != null && address.getAddressLine(0).trim() != "") {
                    activity.binding.addressLine1.visibility = View.VISIBLE
                    addressLine1 = address.getAddressLine(0)
                    activity.binding.addressLine1.text = addressLine1
                    // Each field is added only when it is non-empty, and gets a ", " only when
                    // text already precedes it. For example, adminArea "X", empty locality and
                    // postalCode "Y" give "X, Y".
                    addressLine2 = if (!address.adminArea.isNullOrEmpty()) address.adminArea.trim() else ""
                    if (!address.locality.isNullOrEmpty()) {
                        val comma = if (addressLine2 == "") "" else ", "
                        addressLine2 = addressLine2 + comma + address.locality.trim()
                    }
                    if (!address.postalCode.isNullOrEmpty()) {
                        val comma = if (addressLine2 == "") "" else ", "
                        addressLine2 = addressLine2 + comma + address.postalCode?.trim()
                    }
                    if (!address.countryName.isNullOrEmpty()) {
                        val comma = if (addressLine2 == "") "" else ", "
                        addressLine2 = addressLine2 + comma + address.countryName.trim()
                    }
                } else {
                    // Each line is stripped of leading whitespace and appended directly, with no
                    // separator between lines.
                    for (i in 0 until address.maxAddressLineIndex) {
                        val s = address.getAddressLine(i).trimStart()
                        addressLine1 = addressLine1 + s
                    }
                    // Newlines in the joined text become ", ", so the result reads as one
                    // comma-separated string. The structured fields then follow under the same
                    // separator rule.
                    addressLine2 = if (addressLine1.trim() != "") {
                        addressLine1.replace("\n", ", ")
                    } else {
                        ""
                    }

                    if (!address.adminArea.isNullOrEmpty()) {
                        val comma = if (addressLine2 == "") "" else ", "
                        addressLine2 = addressLine2 + comma + address.adminArea.trim()
                    }
                    if (!address.locality.isNullOrEmpty()) {
                        val comma = if (addressLine2 == "") "" else ", "
                        addressLine2 = addressLine2 + comma + address.locality.trim()
                    }
                    if (!address.postalCode.isNullOrEmpty()) {
                        val comma = if (addressLine2 == "") "" else ", "
                        addressLine2 = addressLine2 + comma + address.postalCode.trim()
                    }
                    if (!address.countryName.isNullOrEmpty()) {
                        val comma = if (addressLine2 == "") "" else ", "
                        addressLine2 = addressLine2 + comma + address.countryName.trim()
                    }
                }

                // update the view
                if (addressLine2.trim() != "") {
                    activity.binding.addressLine2.text = addressLine2
                } else {
                    activity.binding.addressLine2.visibility = View.GONE
                }

                // The coordinates are shown as "latitude, longitude" using the address's own
                // values in default Double formatting.
                activity.binding.coordinates.visibility = View.VISIBLE

                val latitude = address.latitude
                val longitude = address.longitude

                val latlon = "$latitude, $longitude"
                activity.binding.coordinates.text = latlon
            }
        }

        // Any exception from showing the map or moving the camera is swallowed, so the text
        // already set in the views stays in place.
        try {
            MyLocationActivity.showLocationOnMap(activity)
            // The camera target is taken from the activity's current location, not from the
            // geocoded address, with 17f and true passed through unchanged.
            activity.mapView
                .moveCamera(
                    activity.getCurrentLocation().latitude.toDouble(),
                    activity.getCurrentLocation().longitude.toDouble(),
                    17f,
                    true
                )
        } catch (_: Exception) {
        }
    }
}
