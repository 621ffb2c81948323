package com.zalrotra.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.listeners.AnimatorUpdateDispatcher
import kotlin.math.acos
import kotlin.math.min

/**
 * Draws a drop (or [bitmap] when set) whose lower part, [level] percent of its height, is filled.
 * The empty part is drawn faded. [update] animates the fill up from the bottom.
 */
class ShapedContainerPercentFill(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    constructor(context: Context) : this(context, null)

    /** Fill level in percent, 0..100; applied by [update]. */
    var level = 0

    /** Image drawn in place of the drop, scaled to fit the view. */
    var bitmap: Bitmap? = null
        set(value) {
            field = value
            layoutShape()
            invalidate()
        }

    /** Filled height in pixels from the bottom of the shape; set on each animation frame. */
    var fillHeight = 0f
    /** Height in pixels of the drawn shape or image. */
    var shapeHeight = 0f
    /** Target fill in percent, taken from [level] by [update]. */
    var fillPercent = 0f

    private var animator: ValueAnimator? = null
    private val shapeBounds = RectF()
    private val dropPath = Path()
    private val fillColor = Color.rgb(0x42, 0x9B, 0xE8)
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
        alpha = 60
    }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = fillColor
        strokeWidth = resources.displayMetrics.density
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
    }
    private val faintBitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = 70 }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** Takes [level] as the new target and animates the fill from empty up to it over 1 s. */
    fun update() {
        fillPercent = level.coerceIn(0, 100).toFloat()
        animator?.cancel()
        fillHeight = 0f
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            addUpdateListener(AnimatorUpdateDispatcher(this@ShapedContainerPercentFill, 3))
            start()
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutShape()
    }

    /**
     * Fits the image (keeping its aspect ratio) or the drop into the padded area, centred, and
     * rebuilds the drop outline. Without a running animation the fill follows the new height.
     */
    private fun layoutShape() {
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val cw = (width - paddingLeft - paddingRight).toFloat().coerceAtLeast(0f)
        val ch = (height - paddingTop - paddingBottom).toFloat().coerceAtLeast(0f)
        val b = bitmap
        if (b != null && b.width > 0 && b.height > 0) {
            val scale = min(cw / b.width, ch / b.height)
            val bw = b.width * scale
            val bh = b.height * scale
            shapeBounds.set(left + (cw - bw) / 2, top + (ch - bh) / 2, left + (cw + bw) / 2, top + (ch + bh) / 2)
        } else {
            // A drop is about 3/4 as wide as it is tall.
            val dw = min(cw, ch * 0.75f)
            shapeBounds.set(left + (cw - dw) / 2, top, left + (cw + dw) / 2, top + ch)
        }
        shapeHeight = shapeBounds.height()
        buildDrop()
        if (animator?.isRunning != true) fillHeight = shapeHeight * fillPercent / 100
    }

    /** A round bottom whose two tangents meet in the top point of [shapeBounds]. */
    private fun buildDrop() {
        dropPath.reset()
        val r = min(shapeBounds.width() / 2, shapeBounds.height() / 3)
        if (r <= 0f) return
        val cx = shapeBounds.centerX()
        val cy = shapeBounds.bottom - r
        val distance = cy - shapeBounds.top
        // Angle between the line to the tip and each tangent point, seen from the circle centre.
        val tangent = Math.toDegrees(acos((r / distance).toDouble())).toFloat()
        dropPath.moveTo(cx, shapeBounds.top)
        dropPath.arcTo(RectF(cx - r, cy - r, cx + r, cy + r), -90f + tangent, 360f - 2 * tangent, false)
        dropPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val fillTop = shapeBounds.bottom - fillHeight.coerceIn(0f, shapeHeight)
        val b = bitmap
        if (b != null) {
            canvas.drawBitmap(b, null, shapeBounds, faintBitmapPaint)
            canvas.save()
            canvas.clipRect(shapeBounds.left, fillTop, shapeBounds.right, shapeBounds.bottom)
            canvas.drawBitmap(b, null, shapeBounds, bitmapPaint)
            canvas.restore()
        } else {
            canvas.drawPath(dropPath, emptyPaint)
            canvas.save()
            canvas.clipRect(shapeBounds.left, fillTop, shapeBounds.right, shapeBounds.bottom)
            canvas.drawPath(dropPath, fillPaint)
            canvas.restore()
            canvas.drawPath(dropPath, outlinePaint)
        }
    }
}
