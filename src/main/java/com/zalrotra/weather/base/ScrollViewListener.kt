package com.zalrotra.weather.base

/** Receives the scroll position of a [ScrollViewExtended]. */
interface ScrollViewListener {

    /** Called after [scrollView] scrolled; [top] is its new vertical scroll position in pixels. */
    fun onScrollChanged(scrollView: ScrollViewExtended, top: Int)
}
