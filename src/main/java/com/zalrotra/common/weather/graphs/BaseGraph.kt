package com.zalrotra.common.weather.graphs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.ImageView
import com.zalrotra.AppConfig
import com.zalrotra.common.location.MyLocation
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.data.WeatherDataV2

/**
 * Common state and drawing helpers of the forecast graphs: the canvas and bitmap being drawn,
 * the range of forecast items shown, and text/line/icon drawing with shadows.
 */
abstract class BaseGraph(
    protected val context: Context,
    private val baseAppConfig: AppConfig,
    private val baseAppSettings: AppSettings,
    protected val prefs: Prefs,
    protected val weatherData: WeatherDataV2
) {
    /** First forecast item shown and the most items shown. */
    protected var startIndex = 0
    /**
     * Int.MAX_VALUE means no limit on the number of items.
     */
    protected var itemLimit = Int.MAX_VALUE
    /** Number of items actually shown. */
    protected var itemCount = 0

    protected var canvas: Canvas? = null
    protected var bitmapResult: Bitmap? = null
    protected var canvasWidth = 0
    protected var canvasHeight = 0
    /** Number of columns the graph width is divided into and the width of one column (px). */
    protected var segmentCount = 1
    protected var spacing = 0
    /**
     * Created on the first drawSegment call and reused. Each call resets style, color, alpha,
     * width and cap, so nothing carries over from the previous line.
     */
    protected var linePaint: Paint? = null

    /** Text sizes in px, colors and asset font names used for labels. */
    protected var textSize: Int = sp(13f)
    protected var tempTextSize: Int = sp(13f)
    protected var textColor: Int = Color.WHITE
    protected var tempTextColor: Int = Color.WHITE
    /**
     * An empty font name keeps the default typeface.
     */
    protected var fontName: String = ""
    protected var dateFontName: String = ""
    /** Background of the bitmap; half-transparent black means "transparent". */
    protected var backgroundColor: Int = 0x80000000.toInt()

    /** Draws the graph for [myLocation] in [mode] into [imageView] at the given size in px. */
    abstract fun renderInto(
        myLocation: MyLocation, mode: Int, imageView: ImageView, imageWidth: Int, imageHeight: Int
    )

    /**
     * Truncated to whole px: 13 sp at a scaled density of 2.75 is 35.75, giving 35.
     */
    private fun sp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.resources.displayMetrics).toInt()

    /**
     * A new Paint for every text draw, so settings never leak between labels.
     */
    private fun textPaint(font: String?, align: Paint.Align, size: Int, color: Int, shadowColor: Int) =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = align
            textSize = size.toFloat()
            this.color = color
            style = Paint.Style.FILL
            if (!font.isNullOrEmpty()) typeface = FontCache.loadTypeface(context, font)
            // A fully transparent shadow color draws no shadow. Otherwise the shadow is offset 1
            // px right and down with radius 2.
            if (Color.alpha(shadowColor) != 0) setShadowLayer(2f, 1f, 1f, shadowColor)
        }

    /** Draws [text] with its baseline at ([x], [y]), aligned by [align]. */
    fun drawText(
        c: Canvas, text: String?, font: String?, align: Paint.Align, x: Int, y: Int,
        size: Int, color: Int, shadowColor: Int
    ) {
        // Null or empty text draws nothing.
        if (text.isNullOrEmpty()) return
        c.drawText(text, x.toFloat(), y.toFloat(), textPaint(font, align, size, color, shadowColor))
    }

    /** Draws [text] centered on [x] with its baseline at [y]. */
    fun drawLabel(
        c: Canvas, text: String?, font: String?, x: Int, y: Int, size: Int, color: Int, shadowColor: Int
    ) = drawText(c, text, font, Paint.Align.CENTER, x, y, size, color, shadowColor)

    /** Draws a straight line from ([x1], [y1]) to ([x2], [y2]). */
    fun drawSegment(
        c: Canvas, x1: Float, y1: Float, x2: Float, y2: Float, color: Int, alpha: Int, strokeWidth: Int
    ) {
        val paint = linePaint ?: Paint(Paint.ANTI_ALIAS_FLAG).also { linePaint = it }
        paint.style = Paint.Style.STROKE
        paint.color = color
        // Alpha is set after color because setting the color also replaces the alpha.
        paint.alpha = alpha
        // strokeWidth is in dp: 2 at density 3.0 is 6 px.
        paint.strokeWidth = strokeWidth * context.resources.displayMetrics.density
        paint.strokeCap = Paint.Cap.ROUND
        c.drawLine(x1, y1, x2, y2, paint)
    }

    companion object {
        /** Draws [d] as a [size] x [size] square, centered horizontally on [x], top at [y]. */
        @JvmStatic
        fun drawIcon(c: Canvas, x: Int, y: Int, d: Drawable, size: Int) {
            // Integer division: x 100 and size 25 give bounds 88..113, with the odd pixel on the
            // right.
            val left = x - size / 2
            d.setBounds(left, y, left + size, y + size)
            d.draw(c)
        }
    }
}
