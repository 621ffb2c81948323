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
            fragment.graphView!!.addScrollListenerWhileAttached(
                DailyGraphScrollListener(
                    fragment,
                    1
                )
            )
            fragment.graphView!!.setOnTouchListener(GraphTouchListener(fragment, 2))
        }
    }
}

/**
 * Adds [listener] to the window's view tree observer now and again at each attach, and removes it
 * at each detach, so that it does not outlive the view.
 */
internal fun View.addScrollListenerWhileAttached(listener: ViewTreeObserver.OnScrollChangedListener) {
    viewTreeObserver.addOnScrollChangedListener(listener)
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.addOnScrollChangedListener(listener)
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.viewTreeObserver.removeOnScrollChangedListener(listener)
        }
    })
}
