package com.example.lw.anim.particle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.listeners.ToStringBuilderFactory
import java.util.Random

/**
 * Particle for drifting dust effects.
 *
 * Each particle drifts in a random horizontal direction at a random angle,
 * fading in then out as it travels. After fading out, the particle resets
 * to a random position with new drift parameters, creating a continuous
 * field of floating particles.
 *
 * @param context Android context
 * @param index particle index
 * @param width screen width
 * @param height screen height
 * @param topOffsetPercent top exclusion percentage
 * @param bottomOffsetPercent bottom exclusion percentage
 */
class DustParticle(
    context: Context?,
    index: Int,
    width: Int,
    height: Int,
    topOffsetPercent: Int,
    bottomOffsetPercent: Int
) : BaseParticle(context, width, height, topOffsetPercent, bottomOffsetPercent) {

    /** Scaled bitmap for rendering */
    var scaledBitmap: Bitmap? = null

    /** Origin X position before drift applied */
    var originX = 0f
    /** Origin Y position before drift applied */
    var originY = 0f

    /** Paint used for stroke rendering */
    lateinit var paint: Paint

    /** Horizontal drift multiplier (-1 to 1) */
    var driftX = 0f
    /** Whether particle moves left-to-right */
    var goingRight = false
    /** Pixel step size for each update */
    var stepX = 0f
    /** Countdown timer until next direction change */
    var turnTimer = 0
    /** Whether particle is currently fading in */
    var fadingIn = true
    /** Whether particle is currently fading out */
    var fading = false
    /** Scaled particle diameter for stroke width calculation */
    var diameter = 0.0

    /** Fade-in step per frame */
    val fadeInStep = 2f
    /** Fade-out step per frame */
    val fadeOutStep = 10f
    /** Base drift speed multiplier */
    val driftSpeed = 2f
    /** Minimum step size per update */
    val minStep = 1f
    /** Maximum step size per update */
    val maxStep = 5f
    /** Minimum frames between direction changes */
    val minTurnTime = 30
    /** Random range for direction change timing */
    val turnRange = 80
    /** Current alpha (float for accumulation) */
    var alpha2 = 0f
    /** Target alpha for this fade cycle */
    var targetAlpha = 0

    /**
     * Draw the dust particle with current alpha.
     * If alpha exceeds the maximum, it is set to the target alpha and fading in stops.
     * If alpha drops below 0, the particle respawns.
     * @param canvas the Android Canvas to draw on
     */
    override fun draw(canvas: Canvas) {
        // Alpha below zero ends the fade-out, and the particle reappears elsewhere with a fresh
        // fade cycle.
        if (alpha2 < 0f) {
            fading = false
            respawn()
        } else if (alpha2 > alpha) {
            alpha2 = targetAlpha.toFloat()
            fadingIn = false
        }
        // Paint alpha is an int 0..255; the float accumulator is truncated here.
        paint.alpha = alpha2.toInt()
        // Throws if no bitmap was set before reset(), because scaledBitmap stays null then.
        canvas.drawBitmap(scaledBitmap!!, x, y, paint)
    }

    /**
     * Reset particle to initial state with new random drift parameters.
     * Recalculates bitmap scale, paint, step size, and spawn position.
     */
    override fun reset() {
        originX = x
        originY = y
        speedFactor = driftSpeed
        alpha2 = 0f
        fadingIn = true
        fading = false
        // Step is 1..5 px, times driftSpeed 2, times speed%. For example, step 3 with speed 50
        // gives 3*2*50/100 = 3 px per frame.
        stepX = (minStep + (Math.random() * (maxStep - minStep)).toFloat()) * speedFactor * speed / 100
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            // diameter is still from the previous reset here (0 on the first), so the stroke width
            // lags one cycle behind.
            strokeWidth = diameter.toFloat() / 4f
        }
        // The drift magnitude falls in 0.25..1.0, and the sign is chosen with even odds.
        val r = (Math.random() * 0.75f).toFloat() + 0.25f
        driftX = if (Math.random() >= 0.5) r else -r
        turnTimer = (Math.random() * turnRange).toInt() + minTurnTime
        diameter = minSize.toDouble() + Math.abs(Math.random()) * (maxSize - minSize)
        bitmap?.let {
            // createScaledBitmap throws for a zero dimension, so minSize must be at least 1 once a
            // bitmap is set.
            scaledBitmap = Bitmap.createScaledBitmap(it, diameter.toInt(), diameter.toInt(), false)
        }
        respawn()
    }

    /**
     * Update particle position and handle direction changes.
     * Periodically picks a new horizontal direction; when it changes,
     * the drift may be flipped.
     * Starts fading out when particle reaches screen edges or exclusion zones.
     */
    override fun update() {
        // Fade in first, then fade out
        if (fadingIn) {
            alpha2 += fadeInStep
        } else if (fading) {
            // Fade-out is 5x faster than fade-in (10 vs 2 per frame). A particle whose fade-in is
            // never stopped keeps fadingIn true and never fades out.
            alpha2 -= fadeOutStep
        }
        // Randomly change horizontal direction and optionally flip drift direction
        if (--turnTimer <= 0) {
            val previousRight = goingRight
            // The direction is re-rolled every 30..109 frames. The drift flips only on a real
            // direction change, and then only half the time.
            goingRight = Random().nextBoolean()
            Random().nextBoolean()
            if (goingRight != previousRight) {
                if (Random().nextBoolean()) {
                    driftX = -driftX
                }
            }
            turnTimer = (Math.random() * turnRange).toInt() + minTurnTime
        }
        val d = originX
        val d2 = originY
        if (goingRight) {
            originX = d + stepX
        } else {
            originX = d - stepX
        }
        // The new y is computed from the new and previous x, the drift and the previous y.
        originY = ToStringBuilderFactory.interpolate(originX, d, driftX, d2)
        // Trigger fade-out at screen edges and exclusion zones
        if (originX > width) {
            fading = true
        } else if (originX < 0f) {
            fading = true
        }
        // Leaving the screen horizontally or the vertical band between the exclusion zones starts
        // the fade-out, and the particle keeps moving while it fades.
        if (originY > height - bottomBound) {
            fading = true
        } else if (originY < topBound) {
            fading = true
        }
        x = originX
        y = originY
    }

    /**
     * Restart the fade cycle and respawn at a random location.
     * Resets all fade state, selects a new random target alpha,
     * and repositions the particle avoiding top/bottom exclusion zones.
     */
    fun respawn() {
        fadingIn = true
        fading = false
        alpha2 = 0f
        // nextInt requires alpha > minAlpha, otherwise it throws. The target lies in minAlpha
        // until alpha - 1.
        targetAlpha = Random().nextInt(alpha - minAlpha) + minAlpha
        x = (Math.random() * width).toFloat()
        // y is drawn from [topBound, height - bottomBound); x may land anywhere across the full
        // width.
        val maxPossibleY = height - topBound - bottomBound
        y = topBound.toFloat() + (Math.random() * maxPossibleY).toFloat()
        originX = x
        originY = y
    }
}
