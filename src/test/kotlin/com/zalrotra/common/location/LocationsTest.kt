/*
 * Runs three Robolectric checks on the saved location list. The first saves two manual locations
 * through MyManualLocationsXml and loads them back. The second feeds a GPS fix and an address to
 * MyLocation under a forced default time zone, then reads the followed location's zone. The third
 * drags a row on the manage-locations screen and checks both the adapter and the stored order. The
 * last two work on the Locations.getInstance singleton, which lives for the whole test process, so
 * each one empties it before finishing or before starting.
 */
package com.zalrotra.common.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Location
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weatherinterface.managelocations.LocationsFragment
import com.zalrotra.weatherinterface.managelocations.ManageLocationsActivity
import java.util.Locale
import java.util.TimeZone
import net.elrilin.adjust.AdjustManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationsTest {
    @Test fun locationListIsSavedAndReadBackWithItsWeather() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Built with the constructor rather than getInstance, so this list is separate from the
        // singleton the other two tests use.
        val locations = Locations()
        locations.add(MyManualLocation().apply {
            locationName = "Oslo"
            fullLocationName = "Oslo, Norway"
            latitude = 59.91
            longitude = 10.75
            timezone = "Europe/Oslo"
            weatherData = WeatherDataV2().apply { currentCondition.tempCelsius = 21.5f }
        })
        locations.add(MyManualLocation().apply { locationName = "Bergen"; latitude = 60.39 })

        MyManualLocationsXml(context).saveLocations(locations, false)
        val loaded = MyManualLocationsXml(context).loadLocations(false)

        assertEquals(2, loaded.count())
        assertEquals("Oslo", loaded.get(0).locationName)
        // abbrevLocationName was never set before saving, so this checks that saving or loading
        // fills it in, here with the same text as locationName.
        assertEquals("Oslo", loaded.get(0).abbrevLocationName)
        assertEquals(59.91, loaded.get(0).latitude, 1e-9)
        // The zero tolerance means the temperature of the attached weather must come back exactly,
        // not just close.
        assertEquals(21.5f, loaded.get(0).weatherData.currentCondition.tempCelsius, 0f)
        // Bergen has only a name and a latitude, so a sparsely filled location must still be
        // stored and must keep its second place.
        assertEquals("Bergen", loaded.get(1).locationName)
    }

    @Test fun theFollowedLocationTakesTheDeviceZoneWithItsHalfHour() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val savedZone = TimeZone.getDefault()
        // Asia/Kolkata is UTC+5:30, and 5.5 h × 3,600,000 ms = 19,800,000 ms, the raw offset
        // asserted below, so a zone that kept only whole hours would fail.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val myLocation = MyLocation(app, Prefs.getInstance(app), AdjustManager(app))
            myLocation.setUseMyLocation("test", true)
            val pune = Address(Locale.US).apply { locality = "Pune"; countryName = "India"; countryCode = "IN"; setAddressLine(0, "Pune") }
            val fix = Location("gps").apply { latitude = 18.52; longitude = 73.86 }
            myLocation.updateLocation(app, listOf(pune), fix, MyManualLocationsXml(app), true, false)
            // The followed location is read back at index 0 of the singleton, so updateLocation is
            // expected to have put it first.
            assertEquals(19800000, TimezoneUtilities.getTimeZone(Locations.getInstance(app)[0].timezone).rawOffset)
        } finally {
            // The default zone and the singleton are process-wide, so both are put back even when
            // an assertion fails; otherwise later tests would run in Kolkata time with the
            // followed location still listed.
            TimeZone.setDefault(savedZone)
            Locations.getInstance(app).let { while (it.count() > 0) it.deleteLocation(0) }
        }
    }

    @Test fun draggingARowMovesOnlyThatRowAndSavesTheNewOrder() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val locations = Locations.getInstance(app)
        // Other tests may have left entries in the shared singleton, so the list is emptied first,
        // making Oslo index 0 and Bergen index 1.
        while (locations.count() > 0) locations.deleteLocation(0)
        locations.add(MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 })
        locations.add(MyManualLocation().apply { locationName = "Bergen"; latitude = 60.39; longitude = 5.32 })
        val screen = Robolectric.buildActivity(ManageLocationsActivity::class.java,
            Intent(app, ManageLocationsActivity::class.java).putExtra("edit_mode", 1)).setup().get()
        val rows = screen.supportFragmentManager.fragments.filterIsInstance<LocationsFragment>()[0].adapter!!
        // a reset of the whole list drops the row being dragged
        var reset = false
        // Only onChanged is recorded, which is the whole-list notification; a notifyItemMoved goes
        // to onItemRangeMoved and leaves reset false.
        rows.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reset = true }
        })
        // Moving row 0 to row 1 must return true and must also reorder the singleton, so the
        // adapter is expected to write the new order through to Locations.
        assertTrue(rows.onItemMove(0, 1))
        assertFalse(reset)
        assertEquals("Bergen", locations[0].locationName)
        while (locations.count() > 0) locations.deleteLocation(0)
    }
}
