/*
 * Copies each animation frame's value into one slot of the shared heights array, then invalidates
 * the bar graph so that bar is redrawn at its new height.
 */
package app.listeners

import android.animation.ValueAnimator
import com.zalrotra.widgets.BarGraphView

class BarHeightUpdateListener(
    @JvmField val heights: FloatArray,
    @JvmField val index: Int,
    @JvmField val barGraph: BarGraphView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        heights[index] = valueAnimator.animatedValue as Float
        barGraph.invalidate()
    }
}
