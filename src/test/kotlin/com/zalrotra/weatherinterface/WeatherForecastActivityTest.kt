/*
 * Exercises the main forecast screen under Robolectric. Each test starts the activity with Oslo
 * added to its locations and removes it afterwards. nextScreen runs the main looper and then takes
 * the next Intent the activity started, so each menu, drawer or card action is checked by the
 * screen it opens. The current-forecast page is looked up in the forecast container, and a
 * weather-update broadcast must replace it with a new instance.
 */
package com.zalrotra.weatherinterface

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.navigation.NavigationView
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.transparentclockweather.preferences.PreferencesActivity
import com.zalrotra.weather.forecast.current.FragmentCurrentForecast
import com.zalrotra.weatherinterface.managelocations.ManageLocationsActivity
import com.zalrotra.weatherinterface.radar.ui.AnimatedRadarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The main screen: its menu, drawer and cards open the other screens; page rebuilds don't crash. */
@RunWith(RobolectricTestRunner::class)
class WeatherForecastActivityTest {

    private lateinit var controller: ActivityController<WeatherForecastActivity>
    private lateinit var main: WeatherForecastActivity

    @Before fun startWithALocation() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Locations.getInstance(app).add(MyManualLocation().apply {
            locationName = "Oslo"; latitude = 59.91; longitude = 10.75
        })
        controller = Robolectric.buildActivity(WeatherForecastActivity::class.java).setup()
        main = controller.get()
        // Lets the work the activity posted during setup run before any test reads its views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // The location list is one instance for the process: later tests start without this one.
    @After fun dropTheLocation() {
        Locations.getInstance(ApplicationProvider.getApplicationContext()).deleteLocation(0)
    }

    private fun nextScreen(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        // Each call removes the Intent it returns, so successive checks see successive starts;
        // null when nothing was started.
        return shadowOf(main).nextStartedActivity?.component?.className
    }

    /**
     * A hard cast: any other fragment in the container, or none, throws.
     */
    private fun page() = main.supportFragmentManager.findFragmentById(R.id.forecast_container)
        as FragmentCurrentForecast

    @Test fun theMenuAndTheDrawerListTheirItemsAndOpenSettingsAndTheLocationList() {
        val menu = MenuBuilder(main)
        main.onCreateOptionsMenu(menu)
        val menuIds = (0 until menu.size()).map { menu.getItem(it).itemId }
        // containsAll, so the menu may hold more items in any order; the id list is printed if the
        // check fails.
        assertTrue(menuIds.toString(), menuIds.containsAll(listOf(16, 20, 21, 17, 5, 18, 7)))
        main.onOptionsItemSelected(menu.findItem(7))
        assertEquals(PreferencesActivity::class.java.name, nextScreen())

        val drawer = main.findViewById<NavigationView>(R.id.nav_view).menu
        val drawerIds = (0 until drawer.size()).map { drawer.getItem(it).itemId }
        assertTrue(drawerIds.toString(), drawerIds.containsAll(listOf(2, 4, 3, 6, 12, 7, 77, 31, 9, 11)))
        // Flags 0: the drawer item is run as if tapped.
        drawer.performIdentifierAction(2, 0)
        assertEquals(ManageLocationsActivity::class.java.name, nextScreen())
    }

    @Test fun theCardsReachTheirScreensThroughTheHost() {
        // The radar card reports its tap to the page's host.
        page().fragmentEvents!!.onFragmentEvent(100)
        assertEquals(AnimatedRadarActivity::class.java.name, nextScreen())

        // The daily card's Graphs open the daily graphs in detail.
        page().onClick(View(main).apply { id = R.id.settings2_container })
        // Read directly rather than through nextScreen, since the extras are checked too.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(WeatherDetailActivity::class.java.name, next.component?.className)
        // 0 is only the fallback for a missing extra.
        assertEquals(6, next.getIntExtra("forecast_type", 0))
    }

    @Test fun thePageIsRebuiltAfterAWeatherUpdateAndTheScreenIsLeftWithoutACrash() {
        val before = page()
        main.sendBroadcast(Intent("update_weather"))
        shadowOf(Looper.getMainLooper()).idle()
        // assertNotSame compares identity: the page must be a new fragment instance, not the same
        // one refreshed.
        assertNotSame(before, page())

        // No assertion follows: the test fails only if the teardown or the work it posts throws.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
