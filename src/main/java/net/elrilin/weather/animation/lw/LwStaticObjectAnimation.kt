/*
 * Update steps through the frames of the strip on a timer and, for a fading object, moves the
 * opacity between full and a third of it. Draw copies the current frame, given by srcRect,
 * unscaled to the spot at xPosition and yPosition. Bitmap, frameWidth and the position are set
 * from outside; until bitmap is set both calls do nothing.
 */
package net.elrilin.weather.animation.lw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

/**
 * An object standing still on the background (tree, house, windmill...) whose image is a strip of
 * frames of [frameWidth] pixels side by side; the frames are shown in turn every
 * [animationSpeed] milliseconds. A [fadeIn] object slowly pulses its opacity.
 */
class LwStaticObjectAnimation(builder: Builder) : BaseAnimation() {

    val context: Context? = builder.context
    val assetsPackageName: String? = builder.assetsPackageName
    val fileName: String? = builder.fileName
    val fileDirectory: String = builder.fileDirectory
    val viewWidth = builder.viewWidth
    val viewHeight = builder.viewHeight
    var width = builder.width
    val frameCount = builder.frameCount
    val frameSpacing = builder.frameSpacing
    val topOffset = builder.topOffset
    val bottomOffset = builder.bottomOffset
    val percent = builder.percent
    /** Measured from the right edge. */
    val flipX = builder.flipX != 0
    /** Placed in the middle of the view. */
    val centered = builder.alignFlag
    val offset = builder.offset
    val reversed = builder.reversed
    val fadeIn = builder.fadeIn
    /** 1 or 2 align the object to the bottom of the view. */
    val alignMode = builder.anchor
    val animationSpeed = builder.animationSpeed
    /**
     * alphaMax is truncated to a whole number, the opacity the pulse peaks at.
     */
    val alpha255 = builder.alphaMax.toInt()
    val order = 20

    var verticalRange = 1
    /**
     * The fade moves by alphaScale / 10 per update; 0 turns the pulse off.
     */
    var alphaScale = 0f
    var scale = 1
    var paint = Paint(Paint.FILTER_BITMAP_FLAG)
    var bitmap: Bitmap? = null
    var frameWidth = 0
    var frameIndex = 0
    val srcRect = Rect()
    var xPosition = 0
    var yPosition = 0

    private val dstRect = Rect()
    /**
     * Starting at 0 makes the first update with a frame width set step the frame at once.
     */
    private var lastFrameMillis = 0L
    private var fadeOut = false
    /**
     * Starts at full opacity, so the first pulse step goes past it, is clamped and turns the fade
     * downward.
     */
    private var currentAlpha = alpha255.toFloat()

    override fun update() {
        val b = bitmap ?: return
        val now = System.currentTimeMillis()
        if (frameWidth > 0 && now - lastFrameMillis >= animationSpeed) {
            lastFrameMillis = now
            // A 600-pixel strip with 100-pixel frames has 6 frames, the index going 0..5; frame 2
            // is x 200..300. At least 1 frame keeps the modulo off zero.
            val frames = (b.width / frameWidth).coerceAtLeast(1)
            frameIndex = (frameIndex + 1) % frames
            srcRect.set(frameIndex * frameWidth, 0, frameIndex * frameWidth + frameWidth, b.height)
        }
        if (fadeIn && alphaScale > 0f) {
            val step = alphaScale / 10f
            currentAlpha += if (fadeOut) -step else step
            // With alpha255 of 255 the opacity falls to 85, then climbs back; with alphaScale 10
            // it moves 1 per update.
            if (currentAlpha >= alpha255) {
                currentAlpha = alpha255.toFloat()
                fadeOut = true
            } else if (currentAlpha <= alpha255 / 3f) {
                fadeOut = false
            }
        }
    }

    override fun draw(canvas: Canvas) {
        val b = bitmap ?: return
        paint.alpha = currentAlpha.toInt().coerceIn(0, 255)
        // The target has the frame's own size, so nothing is scaled; an empty srcRect draws
        // nothing.
        dstRect.set(xPosition, yPosition, xPosition + srcRect.width(), yPosition + srcRect.height())
        canvas.drawBitmap(b, srcRect, dstRect, paint)
    }

    override fun getFrameRate(): Int = order

    /** Values read from the object definition. */
    class Builder {
        var context: Context? = null
        var viewWidth = 0
        var viewHeight = 0
        var assetsPackageName: String? = null
        var fileName: String? = null
        var fileDirectory: String = ""
        var width = 0
        var frameCount = 0
        var frameSpacing = 0
        var topOffset = 0
        var bottomOffset = 0
        var percent = 0
        var flipX = 0
        var alignFlag = false
        var offset = 0
        var reversed = false
        var fadeIn = false
        var anchor = 0
        /**
         * Milliseconds between frames.
         */
        var animationSpeed = 20
        var alphaMax = 255f
    }
}
