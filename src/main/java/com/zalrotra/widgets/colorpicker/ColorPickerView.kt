/*
 * Keeps the colour as an HSV triple plus a separate alpha: setColor fills both, touches change the
 * triple, and onDraw turns it into tracker positions. onSizeChanged lays out the square and the
 * bar and builds the fixed hue gradient. The square's shader depends on the hue, so onDraw
 * rebuilds it only when hsv[0] differs from the hue it was last built for. Each handled touch maps
 * the point to hue or to saturation and value, redraws, and passes the ARGB colour to
 * onColorChanged.
 */
package com.zalrotra.widgets.colorpicker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * HSV colour picker: a saturation/value square with a hue bar to its right. The alpha of the
 * colour given to [setColor] is kept; [onColorChanged] hears every change the user makes.
 */
class ColorPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Called only from onTouchEvent, never from setColor.
     */
    var onColorChanged: ((Int) -> Unit)? = null

    private val density = resources.displayMetrics.density
    private val hueBarWidth = 28 * density
    private val gap = 12 * density
    private val trackerRadius = 6 * density

    /**
     * Hue 0 to 360, saturation and value 0 to 1; the start (0, 0, 1) is white.
     */
    private val hsv = floatArrayOf(0f, 0f, 1f)
    /**
     * Only setColor changes this; touches keep it, so getColor reports the alpha last given.
     */
    private var colorAlpha = 0xFF

    private val svRect = RectF()
    private val hueRect = RectF()
    private val svPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val huePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = Color.WHITE
    }
    private val trackerShadow = Paint(trackerPaint).apply { color = Color.BLACK; strokeWidth = 4 * density }
    /**
     * -1 is never a hue, so this value forces a shader rebuild on the next draw.
     */
    private var shaderHue = -1f

    /** true while a drag that began on the hue bar goes on. */
    private var draggingHue = false

    /** The colour shown by the trackers. */
    fun getColor(): Int = Color.HSVToColor(colorAlpha, hsv)

    fun setColor(color: Int) {
        colorAlpha = Color.alpha(color)
        // Fills hsv in place without calling onColorChanged.
        Color.colorToHSV(color, hsv)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize((280 * density).toInt(), widthMeasureSpec)
        // The square is as tall as it is wide: at density 1 a 280 px width gives 280 - 28 - 12 =
        // 240 px.
        val height = resolveSize((width - hueBarWidth - gap).toInt().coerceAtLeast(0), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Insets the square and bar so a tracker at an edge stays inside the view: at density 2,
        // 12 + 4 = 16 px.
        val pad = trackerRadius + trackerPaint.strokeWidth
        svRect.set(pad, pad, w - hueBarWidth - gap, h - pad)
        hueRect.set(w - hueBarWidth, pad, w - pad, h - pad)
        // Stops every 60 degrees, top to bottom, matching how onDraw and onTouchEvent map hue to
        // y.
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf(it * 60f % 360f, 1f, 1f)) }
        hues[6] = Color.RED
        huePaint.shader = LinearGradient(0f, hueRect.top, 0f, hueRect.bottom, hues, null, Shader.TileMode.CLAMP)
        // The square's rect changed, so its shader must be rebuilt too.
        shaderHue = -1f
    }

    override fun onDraw(canvas: Canvas) {
        if (shaderHue != hsv[0]) {
            // Saturation runs left to right over the pure hue, value top to bottom towards black.
            val value = LinearGradient(0f, svRect.top, 0f, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP)
            val pure = Color.HSVToColor(floatArrayOf(hsv[0], 1f, 1f))
            val saturation = LinearGradient(svRect.left, 0f, svRect.right, 0f, Color.WHITE, pure, Shader.TileMode.CLAMP)
            svPaint.shader = ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY)
            shaderHue = hsv[0]
        }
        canvas.drawRect(svRect, svPaint)
        canvas.drawRect(hueRect, huePaint)

        // Saturation 0.5 and value 0.25 in a 200 px square at left and top 16 give x = 116, y = 16
        // + 150 = 166.
        val x = svRect.left + hsv[1] * svRect.width()
        val y = svRect.top + (1f - hsv[2]) * svRect.height()
        canvas.drawCircle(x, y, trackerRadius, trackerShadow)
        canvas.drawCircle(x, y, trackerRadius, trackerPaint)

        // Hue 180 lands at the middle of the bar.
        val hueY = hueRect.top + hsv[0] / 360f * hueRect.height()
        canvas.drawRect(hueRect.left, hueY - 2 * density, hueRect.right, hueY + 2 * density, trackerShadow)
        canvas.drawRect(hueRect.left, hueY - 2 * density, hueRect.right, hueY + 2 * density, trackerPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Chosen once per gesture; a touch from half the gap left of the bar onward works
                // the hue, and later moves never switch target.
                draggingHue = event.x >= hueRect.left - gap / 2
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            // Up, cancel and other actions return before anything changes.
            MotionEvent.ACTION_MOVE -> Unit
            else -> return true
        }
        if (draggingHue) {
            // Clamping pins drags past the bar's ends to hue 0 or 360.
            hsv[0] = ((event.y - hueRect.top) / hueRect.height()).coerceIn(0f, 1f) * 360f
        } else {
            hsv[1] = ((event.x - svRect.left) / svRect.width()).coerceIn(0f, 1f)
            // Inverted: the top edge is full value, the bottom black.
            hsv[2] = 1f - ((event.y - svRect.top) / svRect.height()).coerceIn(0f, 1f)
        }
        invalidate()
        // Fires on every down and move, even when the colour did not change.
        onColorChanged?.invoke(getColor())
        return true
    }
}
