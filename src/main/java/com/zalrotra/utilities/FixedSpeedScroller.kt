/*
 * A Scroller that runs every scroll over scrollDuration milliseconds, replacing any duration the
 * caller passes; scrollDuration starts at 0, so set it before scrolls begin.
 */
package com.zalrotra.utilities

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class FixedSpeedScroller : Scroller {
    var scrollDuration = 0

    constructor(context: Context?, interpolator: Interpolator?) : super(context, interpolator)

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }
}
