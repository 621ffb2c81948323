package com.example.lw.anim.particle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import java.util.Random

/**
 * Particle for raindrop animation.
 *
 * Each raindrop slides down vertically at a slow, random speed (1-3px/frame).
 * Raindrops start with the alpha given by [fallSpeed] and fade out as they
 * approach the bottom of the screen. When reaching the bottom, the drop
 * resets to a new random position below the top boundary.
 *
 * @param context Android context
 * @param index particle index
 * @param width screen width
 * @param height screen height
 * @param topOffsetPercent top exclusion percentage
 * @param bottomOffsetPercent bottom exclusion percentage
 */
class RaindropParticle(
    context: Context?,
    index: Int,
    width: Int,
    height: Int,
    topOffsetPercent: Int,
    bottomOffsetPercent: Int
) : BaseParticle(context, width, height, topOffsetPercent, bottomOffsetPercent) {

    /** Paint for drawing the raindrop bitmap */
    val paint = Paint()
    /** Per-update vertical speed (random 1-3 pixels) */
    val speed5 = Random().nextInt(3) + 1
    /** Per-update alpha decrement */
    var fadeStep = 0f
    /** Whether the raindrop is fading out */
    var fading = false
    /** Current raindrop alpha (float for accumulation) */
    var alpha5 = 0f

    /**
     * Draw the raindrop bitmap with alpha fade.
     * If fading, decrements alpha each frame.
     * @param canvas the Android Canvas to draw on
     */
    override fun draw(canvas: Canvas) {
        if (fading) {
            alpha5 -= fadeStep
        }
        if (alpha5 < 0f) {
            alpha5 = 0f
        }
        paint.alpha = alpha5.toInt()
        canvas.drawBitmap(bitmap!!, x, y, paint)
    }

    /**
     * Reset the raindrop to a new random position below the top.
     */
    override fun reset() {
        alpha5 = fallSpeed.toFloat()
        // The same fade spread as rain, but with a fixed speed of 1..3. It throws
        // ArithmeticException when bottomBound < speed5 would make... no: integer division by
        // speed5 never throws, but a result of 0 gives an Infinity step when bottomBound < speed5.
        fadeStep = (if (fallSpeed > 0) (alpha5 / (bottomBound / speed5)) else 1f) * 1.1f
        fading = false
        // Both nextInt calls throw when the width is 0 or the band between the exclusion zones is
        // under 2px; unlike rain, there is no fallback.
        x = Random().nextInt(width).toFloat()
        y = topBound.toFloat() + Random().nextInt((height - topBound - bottomBound) * 3 / 4).toFloat()
    }

    /**
     * Update raindrop position: slide down by [speed5] pixels.
     * If drop exceeds screen bottom, reset it.
     * Starts fading when drop enters the bottom exclusion zone.
     */
    override fun update() {
        val newY = y + speed5
        if (newY > height) {
            reset()
            fading = false
        } else {
            y = newY
            y = if (newY > (height - bottomBound)) {
                // Once set, fading stays on until the drop is reset after passing the bottom.
                fading = true
                newY
            } else {
                newY
            }
        }
    }
}
