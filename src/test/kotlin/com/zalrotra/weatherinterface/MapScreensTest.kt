/*
 * Opens the screens that hold a map under Robolectric and checks what they show around it. Each
 * test starts with one manual location, Oslo, added to the process-wide Locations list and cleared
 * afterwards. Since the screens load on background threads, waitFor alternates advancing the main
 * looper with short real sleeps until the awaited text appears.
 */
package com.zalrotra.weatherinterface

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.weatherinterface.mylocation.MyLocationActivity
import com.zalrotra.weatherinterface.radar.ui.AnimatedRadarActivity
import com.zalrotra.weatherinterface.radar.ui.RadarActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens with a Google map open (the map itself stays blank without Play services). */
@RunWith(RobolectricTestRunner::class)
class MapScreensTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() {
        Locations.getInstance(app).add(MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 })
    }

    /**
     * Clearing the manual list keeps Oslo from carrying over into later tests.
     */
    @After fun tearDown() = Locations.getInstance(app).myManualLocations.clear()

    /** Runs the main thread until [done] (the screens load on background threads). */
    private fun waitFor(done: () -> Boolean) {
        // At most 200 rounds, about 10 s of real sleep; if done never turns true the loop just
        // ends and the assertion that follows fails.
        for (i in 0 until 200) {
            // Advancing the looper clock by 1 s lets delayed posts run, and the sleep gives the
            // background threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test fun myLocationOpensWithTheStoredPlace() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val a = Robolectric.buildActivity(MyLocationActivity::class.java).setup().visible().get()
        waitFor { a.binding.coordinates.text.isNotEmpty() }
        // No position can be detected here: the stored place is shown.
        val l = Locations.getInstance(app)[0]
        // Location 0 is Oslo, so the text must read "59.91, 10.75".
        assertEquals("${l.latitude}, ${l.longitude}", a.binding.coordinates.text.toString())
        assertFalse(a.isFinishing)
    }

    @Test fun animatedRadarTimelineStepsThroughTheFrames() {
        // Set before the activity is built, so the default is in place when the screen reads it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("use_owm_radar" to true))
        val a = Robolectric.buildActivity(AnimatedRadarActivity::class.java).setup().visible().get()
        waitFor { a.binding.controlPanel.thumbLabel.text.isNotEmpty() }
        val times = a.viewModel.capabilitiesFlow.value!!.utcTimes
        val label = a.binding.controlPanel.thumbLabel
        assertEquals(a.viewModel.formatDisplayTime(times[0]), label.text.toString())
        // Moving the track to position 1 must relabel the thumb with the second frame's time once
        // the looper runs.
        a.binding.controlPanel.motionTrack.progress = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(a.viewModel.formatDisplayTime(times[1]), label.text.toString())
    }

    @Test fun radarOpens() {
        val a = Robolectric.buildActivity(RadarActivity::class.java).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(a.isFinishing)
    }
}
