package com.zalrotra.transparentclockweather

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * "Starts the program": launches the manifest's MAIN/LAUNCHER activity under Robolectric and prints
 * each screen of the first run (the launcher, then every screen it starts in turn) as an indented
 * view tree with texts. Not picked up by a plain `mvn test` (the name does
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
        // Follows the first run: each screen is shown, then the screen it starts, up to the main one.
        var next: Intent? = intent
        var screens = 0
        while (next != null && screens++ < 8) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, next).setup().visible().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            val root = activity.window.decorView
            println("=== ${app.packageName}: ${cls.simpleName} \"${activity.title}\" (${root.width}x${root.height}px) ===")
            dump(activity.findViewById(android.R.id.content), 0)
            println("=== end of screen ===")
            next = shadowOf(activity).nextStartedActivity
        }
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
