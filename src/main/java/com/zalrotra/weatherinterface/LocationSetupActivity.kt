package com.zalrotra.weatherinterface

import android.app.AlertDialog
import android.location.Address
import android.location.Geocoder
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.listeners.MultiTaskRunnable2
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.location.geocoding.GeolocationUtilities
import com.zalrotra.utilities.NetworkUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Base of the setup screens where a location is entered by name. The layout has an EditText with
 * the id query; [searchLocation] geocodes its text and lets the user pick one of the places found
 * in [locationDialog].
 */
abstract class LocationSetupActivity : AppCompatActivity() {

    /** The list of places found by the last search, while it is shown. */
    var locationDialog: AlertDialog? = null

    override fun onDestroy() {
        // Dismissed so no dialog window outlives the activity.
        locationDialog?.dismiss()
        locationDialog = null
        super.onDestroy()
    }

    /**
     * Looks up the places matching the text of the query field, off the main thread, then offers
     * them for selection (or says that none was found). An empty query is ignored.
     */
    fun searchLocation() {
        val query = findViewById<EditText>(R.id.query)?.text?.toString()?.trim().orEmpty()
        // An empty query does nothing, not even the network check.
        if (query.isEmpty()) return
        // Checked first, so being offline gives a message instead of an empty result.
        if (!NetworkUtilities.isConnected(applicationContext)) {
            Utilities.showMessage(this, getString(R.string.no_active_network))
            return
        }
        // lifecycleScope is cancelled on destroy, so no result is shown for a finished activity.
        lifecycleScope.launch {
            // The geocoder blocks on the network, so it runs on the IO dispatcher.
            val found = withContext(Dispatchers.IO) { findLocations(query) }
            MultiTaskRunnable2(2, found, this@LocationSetupActivity).run()
        }
    }

    /** One location per geocoder match, in the geocoder's order; empty when the lookup fails. */
    @Suppress("DEPRECATION")
    private fun findLocations(query: String): Locations {
        val locations = Locations()
        val addresses: List<Address> = try {
            // A null result or an exception from the lookup yields an empty list.
            Geocoder(applicationContext).getFromLocationName(query, MAX_RESULTS).orEmpty()
        } catch (e: Exception) {
            Timber.d(e, "[loc] geocoding '%s' failed", query)
            emptyList()
        }
        // Matches without coordinates are left out.
        addresses.filter { it.hasLatitude() && it.hasLongitude() }.forEach { address ->
            val match = listOf(address)
            locations.add(MyManualLocation().apply {
                // Falls back to the query text when no name is derived.
                locationName = GeolocationUtilities.getLocationName(match, true) ?: query
                fullLocationName = GeolocationUtilities.getFormattedLocationName(match, false, true)
                abbrevLocationName = GeolocationUtilities.getFormattedLocationName(match, true, true)
                locationSearchId = GeolocationUtilities.getLocationSearchId(match)
                latitude = address.latitude
                longitude = address.longitude
                this.address = address.getAddressLine(0) ?: ""
                city = address.locality ?: ""
                state = address.adminArea ?: ""
                stateName = address.adminArea ?: ""
                countryCode = address.countryCode ?: ""
                countryName = address.countryName ?: ""
                zipcode = address.postalCode ?: ""
            })
        }
        return locations
    }

    companion object {
        /**
         * Upper bound on geocoder results, and so on dialog items.
         */
        private const val MAX_RESULTS = 5

        /** Names of the places offered by the last search, in the order of the dialog's items. */
        @JvmStatic
        var locationNames: ArrayList<String>? = null
    }
}
