package com.zalrotra.graphs

import android.app.Activity
import android.content.Context
import android.view.View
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
        val graphs = fragment.secondaryScrollView ?: return
        graphs.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if ((context as? Activity)?.isFinishing == true) return
        val scrollListener = DailyGraphScrollListener(fragment, 2)
        graphs.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        graphs.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            }
        })
    }
}
