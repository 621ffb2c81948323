/*
 * On each animation frame, copies the animator's current Float value into one field of the slider
 * view, s for kind 0 and v for any other kind. It then schedules a redraw on the next animation
 * frame.
 */
package app.listeners

import android.animation.ValueAnimator
import com.yandex.div.internal.widget.slider.SliderView

class SliderAnimationListener(val view: SliderView, val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val kind = this.kind
        val view = this.view
        when (kind) {
            0 -> {
                view.s = animator.animatedValue as Float
                view.postInvalidateOnAnimation()
            }
            else -> {
                view.v = animator.animatedValue as Float
                view.postInvalidateOnAnimation()
            }
        }
    }
}
