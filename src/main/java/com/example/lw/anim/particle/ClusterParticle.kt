package com.example.lw.anim.particle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import app.listeners.MiscUtils

/**
 * Particle in a dense vertical cluster of strips that scroll downward.
 *
 * [ClusterParticleFactory] manages the sequential placement and recycling
 * of all particles in the cluster.
 *
 * When the particle's Y exceeds the screen height, it is handed back
 * to the factory for re-placement above the cluster.
 *
 * @param context Android context
 * @param factory shared cluster state manager
 * @param index particle index in the cluster
 * @param width screen width
 * @param height screen height
 * @param topOffsetPercent top exclusion percentage
 * @param bottomOffsetPercent bottom exclusion percentage
 * @param clipTop Y position above which the bitmap is clipped
 */
class ClusterParticle(
    context: Context?,
    /** Shared factory managing this cluster */
    val factory: ClusterParticleFactory,
    index: Int,
    width: Int,
    height: Int,
    topOffsetPercent: Int,
    bottomOffsetPercent: Int,
    /** Y position above which drawing is clipped */
    val clipTop: Int
) : BaseParticle(context, width, height, topOffsetPercent, bottomOffsetPercent) {

    /** Paint for drawing */
    val paint = Paint()

    /** Adjusted speed for vertical scrolling (random multiplier applied) */
    var speed2 = 0
    /** Random percentage used to scale the speed */
    val jitter: Int = (100 + randomInt(2)) * 35 / 100

    /**
     * Draw this particle's strip onto the canvas.
     * If the particle has scrolled above the clip zone, a clipRect
     * is applied to render only the portion below clipTop.
     * @param canvas the Android Canvas to draw on
     */
    override fun draw(canvas: Canvas) {
        // Cluster strips are always drawn fully opaque; alpha and fallSpeed are ignored here.
        paint.alpha = 255
        if (bitmap != null) {
            val yf = y
            val ctf = clipTop.toFloat()
            // A strip still above clipTop draws only its part at or below clipTop. For example,
            // with y = -40, clipTop = 0 and a 100px bitmap, only the lower 60px appear.
            if (yf < ctf) {
                // Clip bitmap above the clipping threshold
                val clipRect = Rect(
                    x.toInt(),
                    clipTop,
                    (x + bitmap!!.width).toInt(),
                    canvas.height
                )
                // Saving and restoring to the count keeps the clip from leaking into later draws
                // on the same canvas.
                val saveCount = canvas.save()
                canvas.clipRect(clipRect)
                canvas.drawBitmap(bitmap!!, x, yf, paint)
                canvas.restoreToCount(saveCount)
            } else {
                canvas.drawBitmap(bitmap!!, x, yf, paint)
            }
        }
    }

    /**
     * Reset this particle to a new vertical position in the cluster.
     * Applies speed jitter, slight horizontal shift, then delegates
     * placement to [ClusterParticleFactory] to chain after the topmost particle.
     */
    override fun reset() {
        // scaleDivideOffset is passed speed, jitter, 100 and 1. jitter is 35 (randomInt(2) yields
        // 0 or 1, and 100*35/100 = 35 and 101*35/100 = 35).
        speed2 = MiscUtils.scaleDivideOffset(speed, jitter, 100, 1)
        // randomInt(0) always returns 0, so this adds nothing. The clamp below keeps x at or left
        // of 0.
        x += randomInt(0).toFloat()
        if (x > 0f) x = 0f
        // Without a bitmap there is no strip height, so the particle is neither placed nor added
        // to the cluster.
        if (bitmap == null) return
        bitmap!!.height
        val yOffset = y
        // Placement is chained on shared factory state, so it is serialized on the factory, the
        // same lock its @Synchronized methods use.
        val offset = synchronized(factory) {
            val nextY: Float
            // The first strip sits at -10, and the next strip's slot becomes one bitmap height
            // below that. For example, with a 100px bitmap, nextY = 90.
            if (factory.particles.size == 0) {
                // First particle in the cluster starts at a negative Y
                nextY = -10f
                factory.nextY = -10f
                factory.nextY = bitmap!!.height.toFloat() + -10f
            } else {
                // If nextY was not initialized, compute it from bitmap height
                if (factory.nextY == Float.MAX_VALUE) {
                    // Float.MAX_VALUE marks a nextY that was never set; the stack then restarts
                    // one strip height above 0.
                    factory.nextY = -factory.particles[0].bitmap!!.height.toFloat()
                }
                nextY = factory.nextY
                // Every slot advances by the height of particles[0], which assumes all strips in a
                // cluster share one height.
                factory.nextY = factory.particles[0].bitmap!!.height.toFloat() + nextY
            }
            // Only strips placed below the top edge start active; the rest become active when
            // update() scrolls them to y >= 0.
            active = nextY > 0f
            factory.particles.add(this)
            nextY
        }
        // The slot is added to the particle's current y, not assigned, so a prior y shifts the
        // placement.
        y = yOffset + offset
    }

    /**
     * Scroll the particle downward.
     * When recycling mode is off and the particle reaches the top edge, the last
     * particle is moved in front of the cluster; a particle that passes the bottom
     * is recycled via [ClusterParticleFactory.addParticle].
     */
    override fun update() {
        y += speed2
        val yPos = y
        // The first frame an inactive strip reaches y >= 0 marks that it has entered the screen.
        if (yPos >= 0f && !active) {
            if (!factory.enabled) {
                active = true
                synchronized(factory) {
                    // Move the last particle in front of the topmost particle
                    if (factory.particles.size < 2) return
                    val idx = factory.particles.size - 1
                    // The bottom-most strip (last in the list) is restacked above particles[0] and
                    // becomes the new head, keeping the wall gap-free.
                    val last = factory.particles.removeAt(idx)
                    factory.placeParticle(last)
                    factory.particles.add(0, last)
                    return
                }
            }
        }
        // Recycle if particle scrolled past the bottom of the canvas
        if (yPos > height) {
            // Recycling is conditional inside addParticle, so a strip past the bottom may keep
            // moving downward unplaced.
            factory.addParticle(this)
        }
        x += 0f
    }

    companion object
}
