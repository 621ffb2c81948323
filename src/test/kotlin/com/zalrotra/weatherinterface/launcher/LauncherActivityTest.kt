/*
 * Runs the launcher under Robolectric and checks which screen it starts next. With one saved
 * manual location it should start the forecast screen, which must still be open after its posted
 * work runs. With the saved list emptied it should start location auto-detection. A third test
 * opens auto-detection directly, with location access, GPS and an internet-capable network in
 * place, and checks that its view model asked for detection. The saved locations outlive each
 * test, so tests empty them before or after use.
 */
package com.zalrotra.weatherinterface.launcher

import android.Manifest
import android.app.Application
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.setup.location.AutoDetectLocationActivity
import com.zalrotra.weatherinterface.WeatherForecastActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** The start: the launcher waits for billing and consent, then opens setup or the main screen. */
@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    /**
     * Sets up the launcher, then moves the main looper's clock ahead ten seconds so delayed tasks
     * run. Returns the intent of the activity it started; if none was started, the non-null return
     * type makes this throw.
     */
    private fun launchAndGetNext(): android.content.Intent {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Billing and consent each give up after a few seconds at most.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        return shadowOf(launcher).nextStartedActivity
    }

    @Test fun withALocationTheLauncherReachesTheMainScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Gives the launcher one saved location.
        Locations.getInstance(app).add(MyManualLocation().apply {
            locationName = "Oslo"; latitude = 59.91; longitude = 10.75
        })
        val next = launchAndGetNext()
        assertEquals(WeatherForecastActivity::class.java.name, next.component?.className)

        // Builds the forecast screen from the launcher's own intent, so it gets the same extras.
        val main = Robolectric.buildActivity(WeatherForecastActivity::class.java, next).setup().get()
        // Runs posted tasks so that a finish() made during start-up would show in isFinishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.isFinishing)
    }

    @Test fun aFirstRunWithoutALocationGoesToLocationSetup() {
        // the saved locations are one list for the whole run: a first run has none
        Locations.getInstance(ApplicationProvider.getApplicationContext()).let { while (it.count() > 0) it.deleteLocation(0) }
        val next = launchAndGetNext()
        assertEquals(AutoDetectLocationActivity::class.java.name, next.component?.className)
    }

    @Test fun withLocationAccessGrantedSetupDetectsTheLocation() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Grants location access, turns on the GPS provider and gives the active network internet
        // capability, so the setup screen sees all three in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val setup = Robolectric.buildActivity(AutoDetectLocationActivity::class.java).setup().get()
        // The request is a wrapper whose inner value should be true; a missing request gives null,
        // which fails the check.
        assertEquals(true, setup.viewModel.detectRequests.value?.value)
        // the current location's slot (added on the way) stays out of the other tests
        Locations.getInstance(app).let { while (it.count() > 0) it.deleteLocation(0) }
    }
}
