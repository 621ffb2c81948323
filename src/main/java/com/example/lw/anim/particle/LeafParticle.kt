package com.example.lw.anim.particle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import java.util.Random
import kotlin.math.sqrt

/**
 * Particle for leaf animations.
 *
 * Each leaf starts from off-screen, moves horizontally across the screen
 * while drifting vertically, and rotates as it moves.
 * When a leaf passes its end position, it respawns at a random height
 * after a random delay.
 *
 * @param context Android context
 * @param index particle index
 * @param width screen width
 * @param height screen height
 * @param topOffsetPercent top exclusion percentage
 * @param bottomOffsetPercent bottom exclusion percentage
 */
class LeafParticle(
    context: Context?,
    index: Int,
    width: Int,
    height: Int,
    topOffsetPercent: Int,
    bottomOffsetPercent: Int
) : BaseParticle(context, width, height, topOffsetPercent, bottomOffsetPercent) {

    /** Paint for drawing the leaf with alpha transparency */
    val paint = Paint()
    /** Current leaf alpha (starts at fallSpeed based transparency) */
    var alpha3 = 0f
    /** Per-leaf rotation speed added to the rotation angle */
    var rotateSpeed = 0f
    /** Random value in the range 5..7 */
    val swayPeriod = Random().nextInt(3) + 5
    /** Horizontal pixel step per update */
    var swayStep = 5
    /** Factor for the vertical step per update */
    val swayFactor = 0.29
    /** Random vertical speed multiplier for this leaf (0.5 to 1.5) */
    var swayAmount = 0f
    /** Whether the leaf is currently moving (false = waiting to start) */
    var falling = false
    /** Time in ms when respawn was called (for delay calculation) */
    var startTime = 0L
    /** Random delay in ms before leaf starts moving after respawn */
    var delay = 0
    /** Random range for leaf spawn X offset beyond left/right screen edge */
    val spawnRange = 7
    /** Upper limit for [size] */
    val maxSize2 = 65
    /** Base horizontal step */
    val baseStep = 10
    /** Rotation speed multiplier applied to size ratio */
    val sizeScale = 3
    /** Whether leaves are enabled */
    val enabled = true
    /** Scaled leaf bitmap */
    var leafBitmap: Bitmap? = null
    /** Current accumulated rotation angle */
    var angle = Random().nextInt(360).toFloat()
    /** Starting X position (off-screen edge) */
    var spawnX = 0f
    /** Target X position (opposite edge) */
    var endX = 0f

    /**
     * Draw the leaf rotated to its current angle.
     * Rotates the leaf bitmap and centers it within a square bound
     * derived from the bitmap's diagonal.
     * @param canvas the Android Canvas to draw on
     */
    override fun draw(canvas: Canvas) {
        // Clamping keeps the int paint alpha from going negative.
        if (alpha3 < 0f) {
            alpha3 = 0f
        }
        paint.alpha = alpha3.toInt()

        // Square bound based on the leaf bitmap's diagonal
        val bitmapWidth = leafBitmap!!.width.toDouble()
        val bitmapHeight = leafBitmap!!.height.toDouble()
        // The bitmap's diagonal is the largest extent any rotation can reach, so it works as a
        // fixed box for centering.
        val rotateBound = sqrt(bitmapHeight * bitmapHeight + bitmapWidth * bitmapWidth).toInt()

        // Map rotation matrix around the origin (0, 0)
        val matrix = Matrix().apply {
            setRotate(angle, 0f, 0f)
        }
        // A new rotated bitmap is allocated on every draw call. The rotated bitmap grows to fit
        // the rotation, which makes the offsets below vary with the angle.
        val rotatedLeaf = Bitmap.createBitmap(
            leafBitmap!!,
            0, 0,
            leafBitmap!!.width, leafBitmap!!.height,
            matrix, true
        )

        // Center the rotated leaf within the rotation bound
        val xOffset = (rotateBound - rotatedLeaf.width) / 2
        val yOffset = (rotateBound - rotatedLeaf.height) / 2
        canvas.drawBitmap(rotatedLeaf, x + xOffset, y + yOffset, paint)
    }

    /**
     * Reset particle to respawn position with random size, rotation, and direction.
     */
    override fun reset() {
        if (!enabled) return

        // Resize bitmap proportionally for this particle's size
        if (minSize < maxSize) {
            // The width is random in [minSize, maxSize), and the height follows the source aspect
            // ratio. For example, a 100x50 source at width 40 gives 40x20.
            val targetWidth = Random().nextInt(maxSize - minSize) + minSize
            val proportionalHeight = (bitmap!!.height.toFloat() * targetWidth / bitmap!!.width.toFloat()).toInt()
            leafBitmap = Bitmap.createScaledBitmap(bitmap!!, targetWidth, proportionalHeight, true)
        } else {
            val proportionalHeight = (bitmap!!.height.toFloat() * maxSize / bitmap!!.width.toFloat()).toInt()
            leafBitmap = Bitmap.createScaledBitmap(bitmap!!, maxSize, proportionalHeight, true)
        }

        // fallSpeed is used here as the leaf's starting alpha.
        alpha3 = fallSpeed.toFloat()

        if (fallSpeed > 0) {
            // This swayStep is overwritten right away by respawn(), which resets it from size.
            swayStep = bottomBound / swayPeriod
        }
        if (size > maxSize2) {
            size = maxSize2
        }
        respawn()

        // Size is capped at 65, so rotateSpeed lies in 0..3 degrees per frame.
        rotateSpeed = size.toFloat() / maxSize2 * sizeScale
        val direction = direction

        // Determine spawn X from opposite side of movement direction
        if (direction == 1) {
            // The spawn lies off the side opposite the travel direction, up to 7 source-bitmap
            // widths beyond the edge.
            spawnX = width.toFloat() + (Random().nextFloat() * spawnRange * bitmap!!.width).toInt()
        } else {
            spawnX = -maxSize.toFloat() - (Random().nextFloat() * spawnRange * bitmap!!.width).toInt()
        }

        // Random vertical speed multiplier for natural variance
        swayAmount = Random().nextFloat() + 0.5f
        // The travel covers the off-screen lead-in plus the full width. For example, spawnX = -200
        // with width 1080 gives endX = 880 when moving right.
        val maxTravel = Math.abs(spawnX.toInt()) + width

        x = spawnX
        // Target = opposite edge + the amount of off-screen travel
        endX = if (direction == 0) {
            x + maxTravel
        } else {
            x - maxTravel
        }
        spawnX = x
    }

    /**
     * Update leaf position with horizontal movement, vertical drift, and rotation.
     * If not yet moving, waits until the random delay elapses.
     */
    override fun update() {
        if (falling) {
            // Increment rotation angle; cap to keep within 0-359 range
            angle += rotateSpeed
            // Resetting to 0 instead of subtracting 360 causes a small jump when the angle wraps.
            if (angle > 359f) {
                angle = 0f
            }

            // Horizontal movement based on direction
            if (direction == 0) {
                x += swayStep.toFloat()
                if (x > endX) {
                    x = spawnX
                    respawn()
                }
            } else {
                x -= swayStep.toFloat()
                if (x < endX) {
                    x = spawnX
                    respawn()
                }
            }

            // Vertical drift with size-dependent speed
            y -= (swayFactor * maxSize2 / size * swayAmount).toFloat()
        } else {
            // Until the delay elapses, the leaf stays parked at its spawn point and does not move.
            val elapsed = System.currentTimeMillis() - startTime
            if (elapsed > delay) {
                falling = true
            }
        }
    }

    /**
     * Respawn this leaf at a new vertical position.
     * Sets new delay, random Y position, recalculates swayStep.
     */
    fun respawn() {
        falling = false
        // Draws a random value that is not used
        Random().nextInt(5)
        // Random delay before movement begins (6 second max range)
        delay = Random().nextInt(7) * 1000
        // Random Y position in upper 75% of the effective vertical range
        val maxRandomY = (height - topBound - bottomBound) * 3 / 4
        // nextInt throws when the band between the exclusion zones is under 2px, because
        // maxRandomY then becomes 0.
        y = topBound.toFloat() + Random().nextInt(maxRandomY)
        startTime = System.currentTimeMillis()
        // Size-dependent horizontal step: larger leaves move faster
        swayStep = baseStep + size * 5 / maxSize2
    }
}
