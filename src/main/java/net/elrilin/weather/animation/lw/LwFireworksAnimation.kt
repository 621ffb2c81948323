/*
 * Update counts frames down to the next burst, adds a burst's sparks when it reaches zero, then
 * moves every spark and drops the faded ones. Draw paints the sparks left in the shared list as
 * small circles.
 */
package net.elrilin.weather.animation.lw

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.util.Random

/**
 * Fireworks over the upper part of a [viewWidth] x [viewHeight] view: now and then a burst of
 * [sparksPerBurst] coloured sparks spreads out from a random point, falls slightly and fades.
 */
class LwFireworksAnimation(
    val viewWidth: Int,
    val viewHeight: Int,
    val sparksPerBurst: Int = 60,
    val order: Int = 15
) : BaseAnimation() {

    private class Spark(var x: Float, var y: Float, var dx: Float, var dy: Float, val color: Int, var alpha: Int)

    private val random = Random()
    private val sparks = ArrayList<Spark>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The first burst comes after 30 frames; later gaps are 40 to 119 frames.
     */
    private var framesToNextBurst = 30

    private fun burst() {
        // The centre lies within 15%..85% of the width and 10%..40% of the height; for a
        // 1000-pixel width that is x 150..850.
        val cx = viewWidth * (0.15f + random.nextFloat() * 0.7f)
        val cy = viewHeight * (0.1f + random.nextFloat() * 0.3f)
        // All sparks of a burst share one colour: a random hue at saturation 0.6 and full
        // brightness.
        val color = Color.HSVToColor(floatArrayOf(random.nextFloat() * 360f, 0.6f, 1f))
        repeat(sparksPerBurst) {
            val angle = random.nextFloat() * 2 * Math.PI
            // Speed is 2..7 pixels per frame, split into dx and dy by the random angle.
            val speed = 2f + random.nextFloat() * 5f
            sparks.add(Spark(cx, cy, (Math.cos(angle) * speed).toFloat(), (Math.sin(angle) * speed).toFloat(), color, 255))
        }
    }

    override fun update() {
        if (--framesToNextBurst <= 0) {
            burst()
            framesToNextBurst = 40 + random.nextInt(80)
        }
        // Removal goes through the iterator so the list can shrink while it is walked.
        val it = sparks.iterator()
        while (it.hasNext()) {
            val s = it.next()
            s.x += s.dx
            s.y += s.dy
            // dy grows by 0.08 each frame as gravity, while dx loses 2% as drag.
            s.dy += 0.08f
            s.dx *= 0.98f
            // From 255, losing 4 per frame, a spark reaches -1 and is removed after 64 frames.
            s.alpha -= 4
            if (s.alpha <= 0) it.remove()
        }
    }

    override fun draw(canvas: Canvas) {
        for (s in sparks) {
            paint.color = s.color
            // The alpha is set after the colour because setting the colour also replaces the
            // paint's alpha.
            paint.alpha = s.alpha
            canvas.drawCircle(s.x, s.y, 3f, paint)
        }
    }

    override fun getFrameRate(): Int = order
}
