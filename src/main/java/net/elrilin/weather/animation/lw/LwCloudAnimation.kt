package net.elrilin.weather.animation.lw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/**
 * A cloud drifting across the screen with the wind. It moves from its start [x] towards [endX]
 * by [speed] pixels per frame. A [clockwise] cloud then starts over from the side it came from;
 * otherwise it turns round and drifts back.
 */
class LwCloudAnimation : BaseAnimation() {

    var started = false
    var context: Context? = null
    var screenWidth = 0
    var width = 0
    var top = 0
    var offset = 0
    /** Opacity 0..1. */
    var alpha = 1f
    /** 0 moves right, 1 moves left. */
    var direction = 0
    var clockwise = true
    var order = 80
    var imageName: String = ""
    var speed = 0f
    var x = 0f
    var y = 0
    var endX = 0
    var bitmap: Bitmap? = null

    private var startX = 0f
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override fun update() {
        // startX is captured on the first update rather than at construction, so it uses x as set
        // after the cloud is built.
        if (!started) {
            startX = x
            started = true
        }
        val movingRight = (direction == 0)
        x += if (movingRight) speed else -speed
        // Uses >= and <= so a step that jumps past endX still counts: x 95, speed 10 and endX 100
        // give 105, which has passed.
        val passed = if (movingRight) x >= endX else x <= endX
        if (passed) {
            if (clockwise) {
                // Jumps back to the original start and keeps the same direction.
                x = startX
            } else {
                // drift back towards where the cloud came from
                val from = startX
                // Swaps the ends and reverses: start 0 and end 500 become start 500 and end 0, now
                // moving left.
                startX = endX.toFloat()
                endX = from.toInt()
                direction = if (movingRight) 1 else 0
            }
        }
    }

    override fun draw(canvas: Canvas) {
        val b = bitmap ?: return
        // alpha runs 0..1, so 0.5 becomes 127.
        paint.alpha = (alpha * 255).toInt().coerceIn(0, 255)
        canvas.drawBitmap(b, x, y.toFloat(), paint)
    }

    override fun getFrameRate(): Int = order

    /** Values read from the cloud definition before the cloud is set up. */
    class Builder {
        var context: Context? = null
        var fileDirectory: String = ""
        var width = 0
        var maxWidth = 0
        var top = 0
        var bottom = 0
        var offset = 0
        var offsetFactor = 0f
        var alpha = 1f
        var speed = 0
        var direction = 0
        var order = 80
        var clockwise = true
    }
}
