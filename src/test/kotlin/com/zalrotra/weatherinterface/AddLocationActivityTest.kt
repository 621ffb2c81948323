/*
 * Drives the add-location screen under Robolectric with the platform Geocoder replaced by
 * GazetteerGeocoder: search types a name, presses Find and runs the main looper, and each test
 * then reads the dialog or toast the screen left. The geocoder answers through its listener at
 * once, with two addresses for "Springfield" and none for any other name, so both the list and the
 * empty outcome can be checked.
 */
package com.zalrotra.weatherinterface

import android.app.AlertDialog
import android.location.Address
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.zalrotra.transparentclockweather.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The platform geocoder, answering from a small gazetteer: "Springfield" has two places. */
@Implements(Geocoder::class)
class GazetteerGeocoder {
    companion object {
        /**
         * Static methods are shadowed from the companion; true makes the geocoder look available
         * to the screen.
         */
        @JvmStatic @Implementation fun isPresent() = true
    }

    @Implementation
    fun getFromLocationName(name: String, max: Int, listener: Geocoder.GeocodeListener) {
        // max is ignored; the two places share longitude -90.0 and differ only in state and
        // latitude.
        val places = if (name != "Springfield") emptyList() else listOf("Illinois" to 39.8, "Missouri" to 37.2).map { (state, lat) ->
            Address(Locale.US).apply {
                locality = "Springfield"; adminArea = state; countryName = "United States"; countryCode = "US"
                latitude = lat; longitude = -90.0
            }
        }
        listener.onGeocode(places.toMutableList())
    }
}

/** Adding a location by name: the matches are offered in a list, or the screen says there are none. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GazetteerGeocoder::class])
class AddLocationActivityTest {

    private fun search(name: String) {
        val cm = ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(ConnectivityManager::class.java)
        // The active network gets the internet capability, so the search proceeds as on a
        // connected device.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val activity = Robolectric.buildActivity(AddLocationActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.query).setText(name)
        activity.findViewById<android.view.View>(R.id.btnFind).performClick()
        // Runs what was posted to the main thread, where the dialog or toast is shown.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun aNameWithTwoPlacesListsBoth() {
        search("Springfield")
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Select a location", shadowOf(dialog).title)
        // One row for each returned address.
        assertEquals(2, dialog.listView.adapter.count)
    }

    @Test fun aNameWithNoPlaceSaysSo() {
        search("Nowhereville")
        // An empty answer gives a toast instead of a dialog.
        assertEquals("No locations found", ShadowToast.getTextOfLatestToast())
    }
}
