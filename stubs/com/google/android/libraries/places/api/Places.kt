// Stand-in for the Google Places SDK (com.google.android.libraries.places, not served here): the
// entry point. Its client searches with android.location.Geocoder, which needs no API key.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.GeocoderPlacesClient
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    /**
     * Needs no Places.initialize first, unlike the SDK.
     */
    @JvmStatic
    fun createClient(context: Context): PlacesClient = GeocoderPlacesClient(context)
}
