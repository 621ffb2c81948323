/*
 * Drives a RecyclerView smooth scroll to one adapter position at a fixed pace of 18 ms per inch of
 * screen. Each scroll step is capped at two seconds, and the scroll stops with the target's start
 * edge on the list's start edge.
 */
package com.zalrotra.weatherinterface.purchases.ui

import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller
import kotlin.math.min

class PremiumActivitySmoothScrollToPositionSmoothScrollerClosure(
    context: PremiumActivity,
    private val targetPosition: Int
) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int {
        return if (targetPosition == 0) {
            SNAP_TO_START
        } else {
            SNAP_TO_END
        }
    }

    override fun calculateTimeForScrolling(dx: Int): Int {
        return min(MAX_SCROLL_DURATION_MS, super.calculateTimeForScrolling(dx))
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Speed is in milliseconds per pixel: at 480 dpi this gives 0.0375 ms per pixel, so a 1000
        // px move takes about 38 ms.
        return MIN_SCROLL_DURATION_PER_INCH / displayMetrics.densityDpi
    }

    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int {
        return boxStart - viewStart
    }

    private companion object {
        const val MIN_SCROLL_DURATION_PER_INCH = 18f
        const val MAX_SCROLL_DURATION_MS = 2000
    }
}
