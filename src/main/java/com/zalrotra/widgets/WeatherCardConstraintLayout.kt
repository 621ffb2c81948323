/*
 * Paints a rounded-rectangle card behind a ConstraintLayout. The constructor reads the stroke
 * width, stroke color, corner radius and fill color from the WeatherCardLayout styleable.
 * Density-based defaults are used when those attributes are missing. onDraw rebuilds the outline
 * from the current size and those four fields, then fills it and strokes it with one Paint.
 */
package com.zalrotra.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrotra.weather.R

class WeatherCardConstraintLayout : ConstraintLayout {

    private val paint = Paint()
    private val path = Path()

    /**
     * Public and plain, so they can be changed at runtime, but nothing here calls invalidate; a
     * new value shows only at the next redraw.
     */
    var strokeWidth: Float = 0f
    var strokeColor: Int = 0
    var cornerRadius: Float = 0f
    var fillColor: Int = 0

    /**
     * Delegates with defStyleAttr 0, so only XML and the theme supply attribute values.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        // One dp in pixels, which sets both defaults: at density 2.625 the stroke is 2.625 → 2 px
        // and the radius is 15.75 → 15 px after toInt truncation.
        val strokeWidthDefault =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)

        context.theme.obtainStyledAttributes(attrs, R.styleable.WeatherCardLayout, 0, 0)
            .apply {
                try {
                    strokeWidth = getDimensionPixelSize(
                        3,
                        strokeWidthDefault.toInt()
                    ).toFloat()
                    // Both colors default to 0, which is fully transparent, so an unset color
                    // draws nothing.
                    strokeColor = getColor(2, 0)
                    cornerRadius =
                        getDimensionPixelSize(
                            1,
                            (strokeWidthDefault * 6).toInt()
                        ).toFloat()
                    fillColor = getColor(
                        0,
                        0
                    )
                } finally {
                    recycle()
                    // Needed because ViewGroups skip onDraw by default; it is in finally next to
                    // recycle so both always run.
                    setWillNotDraw(false)
                }
            }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = 0f
        val measuredWidth = width.toFloat()
        val measuredHeight = height.toFloat()
        val left = 0f
        val dr = cornerRadius
        // Starts just right of the top-left corner and runs clockwise; each quadTo uses the corner
        // as control point to round it by dr.
        val p = path.apply {
            reset()
            moveTo(left + dr, top)
            lineTo(measuredWidth - dr, top)
            quadTo(measuredWidth, top, measuredWidth, top + dr)
            lineTo(measuredWidth, measuredHeight - dr)
            quadTo(measuredWidth, measuredHeight, measuredWidth - dr, measuredHeight)
            lineTo(left + dr, measuredHeight)
            quadTo(left, measuredHeight, left, measuredHeight - dr)
            lineTo(left, top + dr)
            quadTo(left, top, left + dr, top)
            close()
        }
        // Style is reset to FILL each time because the previous draw left the shared paint set to
        // STROKE.
        val paint = paint.apply {
            style = Paint.Style.FILL
            color = fillColor
            isAntiAlias = true
        }
        canvas.drawPath(p, paint)
        paint.apply {
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            // The qualifier reads the view's field; inside apply, a bare strokeWidth would be the
            // Paint's own property.
            strokeWidth = this@WeatherCardConstraintLayout.strokeWidth
            color = strokeColor
        }
        canvas.drawPath(p, paint)
    }
}
