package com.zalrotra.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view drawn over a filled circle with an outline, such as the discount badge of the offer
 * screen. The circle fits the smaller side of the view and is centered; a [strokeWidth] of 0 draws
 * no outline.
 */
class CircularTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    /** Color of the outline. */
    var strokeColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    /** Color inside the circle. */
    var fillColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            invalidate()
        }

    /** Width of the outline in pixels. */
    var strokeWidth: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // The outline is centered on the circle's edge, so the radius is pulled in by half of it
        // to keep the whole stroke inside the view.
        val radius = minOf(width, height) / 2f - strokeWidth / 2f
        if (radius > 0f) {
            fillPaint.color = fillColor
            canvas.drawCircle(cx, cy, radius, fillPaint)
            if (strokeWidth > 0f) {
                strokePaint.color = strokeColor
                strokePaint.strokeWidth = strokeWidth
                canvas.drawCircle(cx, cy, radius, strokePaint)
            }
        }
        super.onDraw(canvas)
    }
}
