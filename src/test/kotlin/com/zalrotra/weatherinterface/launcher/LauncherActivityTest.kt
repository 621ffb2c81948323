package com.zalrotra.weatherinterface.launcher

import android.app.Application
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
import java.time.Duration

/** The start: the launcher waits for billing and consent, then opens setup or the main screen. */
@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    private fun launchAndGetNext(): android.content.Intent {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Billing and consent each give up after a few seconds at most.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The intent of the first activity the launcher started.
        return shadowOf(launcher).nextStartedActivity
    }

    @Test fun withALocationTheLauncherReachesTheMainScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Not removed afterwards; the other test empties the list itself.
        Locations.getInstance(app).add(MyManualLocation().apply {
            locationName = "Oslo"; latitude = 59.91; longitude = 10.75
        })
        val next = launchAndGetNext()
        assertEquals(WeatherForecastActivity::class.java.name, next.component?.className)

        // Started with the launcher's own intent, so the main screen gets whatever extras it
        // passed.
        val main = Robolectric.buildActivity(WeatherForecastActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.isFinishing)
    }

    @Test fun aFirstRunWithoutALocationGoesToLocationSetup() {
        // the saved locations are one list for the whole run: a first run has none
        Locations.getInstance(ApplicationProvider.getApplicationContext()).let { while (it.count() > 0) it.deleteLocation(0) }
        val next = launchAndGetNext()
        assertEquals(AutoDetectLocationActivity::class.java.name, next.component?.className)
    }
}
