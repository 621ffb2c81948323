/*
 * Draws a fixed bitmap plus an optional overlay whose opacity swings between 0 and alphaValue.
 * update moves the overlay paint's alpha by one fadeStep per call and turns round at either end;
 * draw paints the base with alpha, then the overlay over it at the same x and y.
 */
package net.elrilin.weather.animation.lw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/**
 * A sun or moon at a fixed place ([x], [y]). Its glow [overlayBitmap] slowly pulses: the overlay
 * fades in to [alphaValue] and out again by [fadeStep] per frame.
 */
class LwPlanetAnimation : BaseAnimation() {

    var visible = true
    var context: Context? = null
    var width = 0
    var top = 0
    var left = 0
    /** Opacity on a 0..255 scale. */
    var alpha = 255f
    var alphaValue = 255
    var fadeStep = 3
    var zOrder = 3
    var order = 10
    var x = 0
    var y = 0
    var paint: Paint = Paint()
    var overlayPaint: Paint = Paint()
    var bitmap: Bitmap? = null
    var overlayBitmap: Bitmap? = null

    private var fadingIn = true

    override fun update() {
        // With no overlay, or a fadeStep of zero or less, the overlay's opacity stays where it is.
        if (overlayBitmap == null || fadeStep <= 0) return
        var a = overlayPaint.alpha + if (fadingIn) fadeStep else -fadeStep
        // A new Paint starts at alpha 255, so with alphaValue 255 and fadeStep 3 the first call
        // clamps to 255 and turns round; 85 more calls then bring it to 0.
        if (a >= alphaValue) {
            a = alphaValue
            fadingIn = false
        } else if (a <= 0) {
            a = 0
            fadingIn = true
        }
        overlayPaint.alpha = a
    }

    override fun draw(canvas: Canvas) {
        if (!visible) return
        bitmap?.let {
            // The float alpha is truncated and clamped, so 300f draws at 255.
            paint.alpha = alpha.toInt().coerceIn(0, 255)
            canvas.drawBitmap(it, x.toFloat(), y.toFloat(), paint)
        }
        overlayBitmap?.let { canvas.drawBitmap(it, x.toFloat(), y.toFloat(), overlayPaint) }
    }

    override fun getFrameRate(): Int = order

    /** Values read from the planet definition before the planet is set up. */
    class Builder {
        var context: Context? = null
        var fileDirectory: String = ""
        var image: String = ""
        var overlayImage: String = ""
        var width = 0
        var alpha = 255f
        var top = 0
        var bottom = 0
        var left = 0
        var right = 0
        var order = 10
        var bottomOffset = 0
        var fadePercent = 0
        var alignRight = false
        var centered = false
        var zOrder = 3
    }
}
