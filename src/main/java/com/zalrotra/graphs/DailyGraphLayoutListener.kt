package com.zalrotra.graphs

import android.view.View
import android.view.ViewTreeObserver
import app.listeners.DailyGraphScrollListener
import app.listeners.GraphTouchListener

class DailyGraphLayoutListener(private val fragment: FragmentWeatherGraphsDaily) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // runs once after the first layout, then hooks up scroll and touch handling
        if (fragment.graphView != null) {
            // Removed first so later layout passes do not add another scroll listener and touch
            // listener each time.
            fragment.graphView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val scrollListener = DailyGraphScrollListener(
                fragment,
                1
            )
            fragment.graphView!!.viewTreeObserver.addOnScrollChangedListener(scrollListener)
            fragment.graphView!!.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                }
            })
            fragment.graphView!!.setOnTouchListener(GraphTouchListener(fragment, 2))
        }
    }
}
