package com.example.lw.anim.particle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import app.listeners.MiscUtils
import java.util.Random

/**
 * Particle for rain animation.
 *
 * Rain drops are drawn from a pre-rendered bitmap falling from top to bottom
 * with a slight horizontal drift. Each drop starts with the alpha given by
 * [fallSpeed] and fades out as it enters the bottom exclusion zone.
 *
 * When a drop goes past the bottom of the screen, it is reset to a new
 * random position below the top boundary.
 *
 * @param context Android context
 * @param index particle index
 * @param width screen width
 * @param height screen height
 * @param topOffsetPercent top exclusion percentage
 * @param bottomOffsetPercent bottom exclusion percentage
 */
class RainParticle(
    context: Context?,
    index: Int,
    width: Int,
    height: Int,
    topOffsetPercent: Int,
    bottomOffsetPercent: Int
) : BaseParticle(context, width, height, topOffsetPercent, bottomOffsetPercent) {

    /** Adjusted speed for rain vertical movement (scaled by [length]) */
    var speed4 = 0
    /** Paint for drawing the rain bitmap */
    val paint = Paint()
    /** Current rain drop alpha (float for accumulation) */
    var alpha4 = 0f
    /** Per-update alpha decrement */
    var fadeStep = 0f
    /** Whether the rain drop is fading out */
    var fading = false
    /** Horizontal drift per update (0.55f for right, -0.55f for left) */
    var drift = 0f
    /** Random percentage used to scale the speed */
    val length = (100 + Random().nextInt(15)) * 35 / 100

    /**
     * Draw the rain drop bitmap with alpha fade.
     * If fading, decrements alpha each frame.
     * @param canvas the Android Canvas to draw on
     */
    override fun draw(canvas: Canvas) {
        // The fade happens in draw, so the alpha decreases once per rendered frame, not once per
        // update.
        if (fading) {
            alpha4 -= fadeStep
        }
        if (alpha4 < 0f) {
            alpha4 = 0f
        }
        paint.alpha = alpha4.toInt()
        // Skip drawing while no bitmap is set
        if (bitmap != null) {
            canvas.drawBitmap(bitmap!!, x, y, paint)
        }
    }

    /**
     * Reset the rain drop to a new random position below the top.
     * Initializes drift and fade parameters.
     */
    override fun reset() {
        val top = topBound
        drift = if (direction == 0) 0.55f else -0.55f
        // length is 35..39, so the speed is scaled to about 35..39% of speed.
        speed4 = MiscUtils.scaleDivideOffset(speed, length, 100, 1)
        alpha4 = fallSpeed.toFloat()
        // Fade step spreads the alpha over the frames needed to cross the bottom zone
        fadeStep = (if (fallSpeed > 0) (alpha4 / (bottomBound / speed4)) else 1f) * 1.1f
        fading = false

        if (width > 0) {
            x = Random().nextInt(width).toFloat()
        }
        if (direction == 0) {
            // The spawn is offset 5% of the width against the drift so drops can drift back into
            // view.
            x -= (width / 20).toFloat()
        } else {
            x += (width / 20).toFloat()
        }
        // Random Y below top boundary, but limited vertical range
        val maxY = top.toFloat()
        val available = (height - top - bottomBound) * 3 / 4
        // With a band under 2px, nextInt's bound is 0 or less and the drop falls back to y = 0.
        try {
            y = maxY + Random().nextInt(available).toFloat()
        } catch (e: Exception) {
            // If available <= 0, nextInt throws IllegalArgumentException
            y = 0f
        }
    }

    /**
     * Update rain drop position: move down and apply drift.
     * If drop passes beyond screen bottom, reset it.
     * Starts fading when drop enters the bottom exclusion zone.
     */
    override fun update() {
        val newY = y + speed4
        if (newY > height) {
            // reset() already clears fading; the reset here is redundant but harmless.
            reset()
            fading = false
        } else {
            y = newY
            y = if (newY > (height - bottomBound)) {
                // Start fading when entering the bottom exclusion zone
                fading = true
                newY
            } else {
                newY
            }
        }
        x += drift
    }
}
