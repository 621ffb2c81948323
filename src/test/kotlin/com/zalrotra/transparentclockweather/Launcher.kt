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
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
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
 * the app starts again through to the main screen. Not picked up by a plain `mvn test` (the name does
 * not end in Test); ./run.sh runs it.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test fun launch() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) {
            println("=== ${app.packageName} (${app.javaClass.simpleName}): no MAIN/LAUNCHER activity in the build yet ===")
            return
        }
        // The device is online (Robolectric's default network has no internet capability).
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        if (follow(app, intent) != "WeatherForecastActivity") {
            // No location can be detected here: the user picks one on the location screen, and the
            // app starts again from its launcher.
            println("=== (the user adds a location: Oslo) ===")
            Locations.getInstance(app).add(MyManualLocation().apply {
                locationName = "Oslo"; latitude = 59.91; longitude = 10.75
            })
            follow(app, intent)
        }
    }

    /** Shows each screen, then the screen it starts, up to the main one; gives the last screen's name. */
    private fun follow(app: Application, intent: Intent): String {
        var next: Intent? = intent
        var last = ""
        var screens = 0
        while (next != null && screens++ < 8) {
            if (next.component == null) {
                // A system screen, such as the permission prompt: shown by the device, not the app.
                println("=== (system screen: ${next.action}) ===")
                return last
            }
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, next).setup().visible().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            val root = activity.window.decorView
            println("=== ${app.packageName}: ${cls.simpleName} \"${activity.title}\" (${root.width}x${root.height}px) ===")
            dump(activity.findViewById(android.R.id.content), 0)
            println("=== end of screen ===")
            last = cls.simpleName
            next = shadowOf(activity).nextStartedActivity
        }
        return last
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val extra = (v as? RecyclerView)?.adapter?.let { " (${it.itemCount} items)" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text + extra)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
