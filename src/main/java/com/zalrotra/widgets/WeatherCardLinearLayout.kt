/*
 * Draws a filled and outlined rounded rectangle behind a LinearLayout's children. The init block
 * reads four values from the WeatherCardLayout styleable, using a 1 dp stroke and a 6 dp radius as
 * defaults. onDraw builds the outline from the view's size and then paints it twice, first filled
 * and then stroked, with a shared Paint.
 */
package com.zalrotra.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import com.zalrotra.weather.R

class WeatherCardLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {
    private val paint = Paint()
    private val path = Path()

    /**
     * Mutable from outside; changing one takes effect on the next draw, since no setter requests a
     * redraw.
     */
    var strokeWidth: Float = 0f
    var strokeColor: Int = 0
    var cornerRadius: Float = 0f
    var fillColor: Int = 0

    init {
        // Converts 1 dp to pixels; for example, density 3 gives 3 px for the stroke and 18 px for
        // the corner radius.
        val strokeWidthDefault = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f, resources.displayMetrics
        )

        context.theme
            .obtainStyledAttributes(attrs, R.styleable.WeatherCardLayout, 0, 0)
            .apply {
                try {
                    // getDimensionPixelSize returns whole pixels, so the stored floats never have
                    // a fractional part.
                    strokeWidth = getDimensionPixelSize(
                        3,
                        strokeWidthDefault.toInt()
                    ).toFloat()
                    // A default of 0 is a transparent color, so without this attribute the outline
                    // is invisible.
                    strokeColor = getColor(
                        2,
                        0
                    )
                    cornerRadius = getDimensionPixelSize(
                        1,
                        (strokeWidthDefault * 6).toInt()
                    ).toFloat()
                    fillColor = getColor(
                        0,
                        0
                    )
                } finally {
                    // Releases the TypedArray and turns on onDraw for this ViewGroup, even if a
                    // read failed.
                    recycle()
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
        // Rebuilt on every draw because width and height may change between layouts; the corners
        // are rounded by quadratic curves through each corner point.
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
        // The paint is forced back to FILL, because the stroke pass below leaves it in STROKE
        // style.
        val paint = paint.apply {
            style = Paint.Style.FILL
            color = fillColor
            isAntiAlias = true
        }
        canvas.drawPath(p, paint)
        paint.apply {
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            // The qualified name picks the view's property over the Paint's own strokeWidth in
            // this scope.
            strokeWidth = this@WeatherCardLinearLayout.strokeWidth
            color = strokeColor
        }
        canvas.drawPath(p, paint)
    }
}
