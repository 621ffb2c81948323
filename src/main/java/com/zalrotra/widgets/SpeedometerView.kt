/*
 * A custom view that draws one drawable, scaled to fit and centred, and keeps the whole view
 * spinning with a repeating rotation animation. The constructor reads the styled attributes for
 * icon, tint, maximum, current value and speed factor, tints the icon, then starts the spin.
 * Attaching to a window cancels the spin and restarts it, and detaching cancels it. The spin
 * period shrinks as the current value grows relative to the maximum.
 */
package com.zalrotra.widgets

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.graphics.drawable.DrawableCompat
import com.zalrotra.weather.R

class SpeedometerView : View {

    private var icon: Drawable? = null
    private var animator: ObjectAnimator? = null
    private val sweepAngle = 360f
    private var currentValue = 0f
    private var maxValue = 100f
    private var speedFactor = 180f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0) {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SpeedometerView,
            0, 0
        ).apply {
            var iconTint = 0
            try {
                icon = getDrawable(1)
                iconTint = getColor(4, 0)
                maxValue = getFloat(2, 100f)
                currentValue = getFloat(0, 0f)
                speedFactor = getFloat(3, 180f)
                // Floors the factor at 20, so an attribute of 5 or below zero becomes 20 ms per
                // unit of the period formula.
                speedFactor = Math.max(20f, speedFactor)

            } finally {
                recycle()
            }

            // A tint colour of 0, the attribute default, is read as "no tint", so a fully
            // transparent tint can't be applied this way.
            icon?.let { d ->
                if (iconTint != 0) {
                    DrawableCompat.setTint(d, iconTint)
                }
            }

            startSpinning()
        }
    }

    private fun startSpinning() {

        var duration = Long.MAX_VALUE
        // Turns the value into degrees of a full turn: 25 of 100 gives 90°, so the period is 360 /
        // 90 × 180 = 720 ms per revolution. A zero value keeps Long.MAX_VALUE, so the view stays
        // effectively still.
        val sliceDegrees = currentValue / maxValue * sweepAngle
        if (sliceDegrees != 0f) {
            duration = ((360 / sliceDegrees) * speedFactor).toLong()
        }

        // Animates the view's own "rotation" property by name, so everything in the view turns
        // about its pivot rather than only the icon.
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancels first so two animators never drive rotation at once after a re-attach.
        animator?.cancel()
        startSpinning()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        icon?.let { i ->
            var iWidth = i.intrinsicWidth
            var iHeight = i.intrinsicHeight
            // Fits the icon inside the view while keeping its aspect ratio. A 200×100 icon (ratio
            // 2) in a 300×300 view (ratio 1) is width-bound, giving 300×150 with top 75.
            val iRatio = iWidth / iHeight.toFloat()
            val vRatio = width / height.toFloat()

            if (iRatio > vRatio) {
                iWidth = width
                iHeight = (width / iRatio).toInt()
            } else {
                iWidth = (height * iRatio).toInt()
                iHeight = height
            }

            val left = (width - iWidth) / 2
            val top = (height - iHeight) / 2
            i.setBounds(left, top, left + iWidth, top + iHeight)
            i.draw(canvas)
        }
    }
}
