package com.example.lw.anim.particle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import java.util.Random

/**
 * Particle for meteor shower weather animation.
 *
 * Each meteor is a small white circle with a diagonal linear gradient trail.
 * Meteors travel from the right side to the left side of the screen,
 * descending diagonally. After exiting the screen, they respawn with a
 * random delay on the right portion of the sky.
 *
 * The trail shader effect visually connects the meteor circle to
 * a directional line with fading alpha.
 *
 * @param context Android context
 * @param index particle index
 * @param width screen width
 * @param height screen height
 * @param baseDelay minimum delay in ms before meteor starts falling
 * @param delayRange additional random delay range
 */
class MeteorParticle(
    context: Context?,
    index: Int,
    width: Int,
    height: Int,
    /** Minimum delay in milliseconds before meteor starts falling */
    val baseDelay: Long,
    /** Random range for additional delay beyond baseDelay */
    val delayRange: Long
) : BaseParticle(context, width, height, 0, 0) {

    /** Half of the meteor size */
    var halfSize = 0

    /** Whether meteor is currently in the falling animation cycle */
    var active2 = false
    /** Random delay before meteor starts falling */
    var delay = 0L
    /** Time in ms when respawn was called */
    var startTime = 0L

    /** Meteor circle particle size in pixels */
    var size2 = 0
    /** Movement per update along both axes */
    val speed3 = (Random().nextInt(26) + 100) / 100 * 20
    /** Random color with alpha for the trail gradient (white with random alpha) */
    val trailColor = ColorUtils.setAlphaComponent(
        Color.WHITE,
        (Math.random() * 55).toInt() + 200
    )
    /** Paint for the meteor circle itself */
    lateinit var meteorPaint: Paint
    /** Paint for the diagonal trail line with linear gradient */
    lateinit var trailPaint: Paint
    /** Length of the meteor trail in pixels */
    var trailLength = 0f
    /** Random size variance range for meteor particles (percentage points) */
    val sizeVariance = 15
    /** Whether meteors are enabled */
    val enabled = true

    /**
     * Draw the meteor: trail line first, then the circle on top.
     * @param canvas the Android Canvas to draw on
     */
    override fun draw(canvas: Canvas) {
        // While waiting out the delay, nothing is drawn.
        if (active2) {
            // Draw trail from meteor position to offset diagonally
            canvas.drawLine(x, y, x + trailLength, y - trailLength, trailPaint)
            // Draw meteor circle at current position
            canvas.drawCircle(x, y, size2 / 2f, meteorPaint)
        }
    }

    /**
     * Reset the meteor to its respawn position with fresh randomization.
     * Sets up paint, trail length, size, alpha, and delay.
     */
    override fun reset() {
        if (!enabled) return
        respawn()
    }

    /**
     * Update meteor position: descend leftward and apply gradient shader.
     * Moves left and down, updates the linear gradient shader so the trail
     * visually follows the meteor, respawns when meteor exits left screen edge.
     */
    override fun update() {
        if (active2) {
            // Descend diagonally from right to left
            x -= speed3
            // Equal steps on both axes give a 45° path down and to the left. The trail runs back
            // up and to the right.
            y += speed3
            // Update gradient shader to match current position with trail
            trailPaint.shader = LinearGradient(
                x, y,
                x + trailLength, y - trailLength,
                trailColor, 0, Shader.TileMode.CLAMP
            )
            // The meteor leaves the screen at x < 0, but respawns only after travelling another
            // half width, so the trail can leave the screen as well.
            if (x < width * -0.5) {
                active2 = false
                respawn()
            }
        } else {
            if (System.currentTimeMillis() - startTime > delay) {
                active2 = true
            }
        }
    }

    /**
     * Respawn the meteor at a new random starting position.
     * Positions meteors in the right portion of the sky.
     */
    fun respawn() {
        active2 = false
        // X in right half of screen, Y in top 5-15% of screen
        x = (width / 2).toFloat() + Random().nextFloat() * width / 2
        // The start y is 5%..15% of the screen height.
        y = (Random().nextFloat() * 10 + 5) * height / 100f
        // Random delay between base delay and base delay + range
        delay = if (delayRange != 0L) {
            baseDelay + (Math.random() * delayRange).toLong()
        } else baseDelay
        startTime = System.currentTimeMillis()
        // nextInt throws if alpha + minAlpha is 0 or less. The result can exceed 255 when minAlpha
        // > 0, and Paint keeps only the low 8 bits.
        val fallSpeedVal = minAlpha + Random().nextInt(alpha + minAlpha)
        // Meteor size derived from the maximum size
        size2 = (maxSize * 1.7 / 5).toInt()
        val sizeFactor = (100 + Random().nextInt(sizeVariance + 1)) / 100f
        size2 = (size2 * sizeFactor).toInt()
        halfSize = size2 / 2
        // halfSize/4 is integer division, so the trail is 200 px plus at most a few pixels.
        trailLength = (Math.random() * (halfSize / 4) + 200).toFloat()
        meteorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            alpha = fallSpeedVal
        }
        trailPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            strokeWidth = size2.toFloat()
            alpha = fallSpeedVal
        }
    }
}
