package com.zalrotra.graphs

import android.view.View
import android.view.ViewGroup

/**
 * Redraws the charts of a daily graphs page: every view under its graph view is invalidated, so
 * each chart runs its drawing again. Does nothing while the fragment has no view.
 */
class GraphDrawBlock(private val fragment: FragmentWeatherGraphsDaily) {

    operator fun invoke() {
        fragment.graphView?.let { invalidateTree(it) }
    }

    /**
     * Each view is invalidated itself, because with hardware acceleration a parent's redraw can
     * reuse a child's recorded drawing.
     */
    private fun invalidateTree(view: View) {
        view.invalidate()
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) invalidateTree(view.getChildAt(i))
        }
    }
}
