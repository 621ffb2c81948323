package com.zalrotra.transparentclockweather

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.services.WeatherUpdateWorker
import com.zalrotra.standin.ForecastServer
import com.zalrotra.weatherinterface.WeatherForecastActivity
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * "Starts the program": launches the manifest's MAIN/LAUNCHER activity under Robolectric and prints
 * each screen of the first run (the launcher, then every screen it starts in turn) as an indented
 * view tree with texts; where the first run asks for a location, one is added, as the user does, and
 * the app starts again through to the main screen. There WorkManager runs the enqueued weather work,
 * which downloads the forecast of forecast.json from the stand-in server, and the main screen is
 * shown again with it. ./run.sh runs this; LauncherTest runs it within `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
open class Launcher {
    @Test fun launch() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // No activity declares MAIN/LAUNCHER for the package; the run ends here without failing.
        if (intent == null) {
            println("=== ${app.packageName} (${app.javaClass.simpleName}): no MAIN/LAUNCHER activity in the build yet ===")
            return
        }
        // The device is online (Robolectric's default network has no internet capability).
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // WorkManager, as on a phone but with control over when work runs, and the app's own workers.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setWorkerFactory((app as Configuration.Provider).workManagerConfiguration.workerFactory).build())
        var main = follow(app, intent)
        // follow stops short of the main screen when the first run asks for a location or hands
        // over to a system screen.
        if (main !is WeatherForecastActivity) {
            // No location can be detected here: the user picks one on the location screen, and the
            // app starts again from its launcher.
            println("=== (the user adds a location: Oslo) ===")
            Locations.getInstance(app).add(MyManualLocation().apply {
                locationName = "Oslo"; latitude = 59.91; longitude = 10.75
            })
            // The launcher starts again from scratch, now with a location in the shared list.
            main = follow(app, intent)
        }
        // The phone's network is up: the weather work the app enqueued runs.
        println("=== (WorkManager runs the weather work) ===")
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // Weather work is tagged with the worker's class name; meeting its constraints lets each
        // job run.
        for (work in WorkManager.getInstance(app).getWorkInfosByTag(WeatherUpdateWorker::class.java.name).get()) {
            driver.setAllConstraintsMet(work.id)
        }
        // The added location is the last one: with one location this is index 0.
        val added = Locations.getInstance(app).count() - 1
        // Up to 60 rounds, each advancing the main looper 1 s of virtual time and sleeping 0.5 s
        // of real time so background threads can finish.
        for (i in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Stops once the stored location has weather; the safe call covers a missing entry.
            if (MyManualLocationsXml(app).loadLocations(false).get(added)?.weatherData != null) break
            Thread.sleep(500)
        }
        // The user turns to the added location's page.
        (main as WeatherForecastActivity).selectPage(added)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        show(app, main)
        // The main screen shows the current temperature that the forecast file gives (in °F on this device).
        val c = JSONObject(FORECAST).getJSONObject("59.91,10.75").getJSONObject("cc").getDouble("t")
        val shown = "${main.findViewById<TextView>(R.id.ic_weather_text).text}${main.findViewById<TextView>(R.id.ic_degree).text}"
        // For a served 18.0 this expects "64°F" (18 × 9 / 5 + 32 = 64.4, rounded to 64) or "18°C".
        assertEquals(if (shown.endsWith("°F")) "${Math.round(c * 9 / 5 + 32)}°F" else "${Math.round(c)}°C", shown)
    }

    /** Shows each screen, then the screen it starts, up to the main one; gives the last screen. */
    private fun follow(app: Application, intent: Intent): Activity? {
        var next: Intent? = intent
        var last: Activity? = null
        var screens = 0
        // The post-increment allows at most eight screens, so activities that keep starting each
        // other cannot loop forever.
        while (next != null && screens++ < 8) {
            // An intent with no component is implicit, such as a permission request, and is
            // resolved by the system rather than the app.
            if (next.component == null) {
                // A system screen, such as the permission prompt: shown by the device, not the app.
                println("=== (system screen: ${next.action}) ===")
                return last
            }
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<out Activity>
            // visible() attaches the window so the views are laid out and the printed size is
            // real.
            val activity = Robolectric.buildActivity(cls, next).setup().visible().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            show(app, activity)
            last = activity
            // nextStartedActivity consumes the recorded intent; null ends the loop when nothing
            // else was started.
            next = shadowOf(activity).nextStartedActivity
        }
        return last
    }

    private fun show(app: Application, activity: Activity) {
        val root = activity.window.decorView
        println("=== ${app.packageName}: ${activity.javaClass.simpleName} \"${activity.title}\" (${root.width}x${root.height}px) ===")
        dump(activity.findViewById(android.R.id.content), 0)
        println("=== end of screen ===")
    }

    private fun dump(v: View, depth: Int) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.visibility != View.VISIBLE) return
        // Ids with no resource entry, such as generated ones, throw here and are printed without a
        // name.
        val id = if (v.id != View.NO_ID) runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val extra = (v as? RecyclerView)?.adapter?.let { " (${it.itemCount} items)" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text + extra)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        /** The forecast the stand-in serves: positions ("lat,lon") with the days and hours from now. */
        private val FORECAST = Launcher::class.java.getResource("/forecast.json")!!.readText()
        private var server: ForecastServer? = null

        /**
         * Starts the stand-in forecast server and publishes its address and a key as the Remote
         * Config values the app reads, before the Application (and its Remote Config fetch) is made.
         */
        @BeforeClass @JvmStatic fun startForecastServer() {
            server = ForecastServer(JSONObject(FORECAST)).also { it.start() }
            // No backup provider: a position the file lacks gets no forecast, from no other server.
            FirebaseRemoteConfig.publish(mapOf("foreca_base_url" to server!!.baseUrl, "app_foreca_auth_key" to "stand-in",
                "app_foreca_backup_server" to "0"))
        }

        @AfterClass @JvmStatic fun stopForecastServer() {
            // Clears the published values so later test classes in the same JVM don't read the
            // address of a stopped server.
            FirebaseRemoteConfig.publish(emptyMap())
            server?.stop()
        }
    }
}
