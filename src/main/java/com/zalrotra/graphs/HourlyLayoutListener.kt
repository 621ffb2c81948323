/*
 * Links the hourly graphs' scrolling to the forecast column once a layout pass finds the graphs'
 * view, then stops listening.
 */
package com.zalrotra.graphs

import android.app.Activity
import android.content.Context
import android.view.ViewTreeObserver
import app.listeners.DailyGraphScrollListener

/**
 * Runs once after the first layout of the hourly graphs: from then on, scrolling the graphs
 * scrolls the forecast column with them.
 */
class HourlyLayoutListener(
    private val fragment: FragmentWeatherGraphsHourly,
    private val context: Context
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // While the graphs' view is missing, the listener stays registered and tries again at the
        // next layout.
        val graphs = fragment.secondaryScrollView ?: return
        // Removed before the finishing check, so a finishing activity also drops it.
        graphs.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if ((context as? Activity)?.isFinishing == true) return
        graphs.addScrollListenerWhileAttached(DailyGraphScrollListener(fragment, 2))
    }
}
