package com.zalrotra.weather.base

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A ScrollView that reports every change of its scroll position to [onScrollListener]. */
class ScrollViewExtended @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    var onScrollListener: ScrollViewListener? = null

    /** Same as setting [onScrollListener]. */
    fun setScrollViewListener(listener: ScrollViewListener?) {
        onScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Calling super still notifies listeners set through the platform's own
        // setOnScrollChangeListener.
        super.onScrollChanged(l, t, oldl, oldt)
        // Only the vertical position is passed, for user and programmatic scrolls alike.
        onScrollListener?.onScrollChanged(this, t)
    }
}
