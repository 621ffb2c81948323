package com.zalrotra.transparentclockweather

import android.app.Activity
import android.app.Application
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

/**
 * "Starts the program": launches the manifest's MAIN/LAUNCHER activity under Robolectric and prints
 * the screen as an indented view tree with texts. Not picked up by a plain `mvn test` (the name does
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
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("=== ${app.packageName}: ${cls.simpleName} \"${activity.title}\" (${root.width}x${root.height}px) ===")
        dump(activity.findViewById(android.R.id.content), 0)
        println("=== end of screen ===")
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
