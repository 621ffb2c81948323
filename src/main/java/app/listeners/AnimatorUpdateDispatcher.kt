/*
 * Pushes each animator tick into a custom widget. caseId, fixed at construction, picks the widget
 * type the view is cast to and which field the animated value sets, and invalidate() then requests
 * a redraw. The animator must emit Float or Int values to match that branch, or the casts throw.
 */
package app.listeners

import android.animation.ValueAnimator
import android.view.View


import com.zalrotra.widgets.CloudCover
import com.zalrotra.widgets.MotionTrackBar
import com.zalrotra.widgets.ShapedContainerPercentFill
import com.zalrotra.widgets.SunMoonOrbit

class AnimatorUpdateDispatcher(
    val view: View, val caseId: Int,
) :
    ValueAnimator.AnimatorUpdateListener {
    
    override fun onAnimationUpdate(animator: ValueAnimator) = when (caseId) {
        0 -> Unit // SDK branch moved to AnimatorUpdateDispatcherSdkBranches.kt (sdkCase0).
        1 -> (view as CloudCover).let {
            val toShow = animator.animatedValue as Float
            // A fraction of exactly 0 leaves cloudTop as it was; otherwise the edge rises from the
            // bottom, e.g. height 200, coverPercent 50, fraction 0.5 gives 200 - 50 = 150.
            if (toShow != 0.0f) {
                it.cloudTop = it.height - it.height * it.coverPercent / 100.0f * toShow
                it.invalidate()
            }
        }
        
        2 -> (view as MotionTrackBar).let {
            it.progress = animator.animatedValue as Int
            it.invalidate()
        }
        
        3 -> (view as ShapedContainerPercentFill).let {
            // e.g. shapeHeight 120, fillPercent 50, animated value 0.5 gives 120 * 50 * 0.5 / 100
            // = 30.
            it.fillHeight = it.shapeHeight * it.fillPercent * (animator.animatedValue as Float) / 100
            it.invalidate()
        }
        
        4 -> (view as SunMoonOrbit).let {
            it.progress = animator.animatedValue as Int
            it.invalidate()
        }
        
        5 -> Unit // SDK branch moved to AnimatorUpdateDispatcherSdkBranches.kt (sdkCase5).
        
        else -> Unit // SDK branch moved to AnimatorUpdateDispatcherSdkBranches.kt (sdkCaseElse).
    }
}
