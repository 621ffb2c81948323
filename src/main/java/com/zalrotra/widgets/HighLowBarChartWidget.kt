/*
 * Draws one vertical bar per column, spanning from a high value down to a low value on a shared
 * vertical scale and filled with a vertical gradient. It can also draw value labels above and
 * below each bar, header text along the top and a dashed horizontal reference line. Layout
 * attributes are read once at construction, and setValues stores the data. onMeasure sets the
 * column width, and onDraw derives the scale from the data on every pass. Bar ends, labels and the
 * reference line are all measured down from getContentTop, which reserves room for headers and
 * high labels.
 */
package com.zalrotra.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.zalrotra.weather.R

import kotlin.math.max
import kotlin.math.min

class HighLowBarChartWidget @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : View(context, attrs, 0) {

    /**
     * Reconfigured at the start of each bar pass with color, stroke width and FILL_AND_STROKE
     * style, and its shader is replaced for every bar.
     */
    private val barPaint: Paint
    private val valuePaint: Paint
    private val headerPaint: Paint
    /**
     * Dashed paint for the reference line; its color and one-dp stroke width are applied in the
     * attribute block's finally clause.
     */
    val linePaint: Paint

    /**
     * Pixels per dp, used to turn the dp defaults below into pixels; at a density of 3, the
     * default barWidth becomes 60 px.
     */
    val density = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics
    )
    var barColor = Color.RED
    var barGradientEndColor = Color.BLUE
    /**
     * Height of one row of value text (descent minus ascent); it feeds both getContentTop and the
     * offset of the low labels, so it is remeasured whenever valuePaint's text size changes.
     */
    private var textHeight: Float = 0f
    /**
     * Seeds for the folds that find chartMax and chartMin. After setValues they are themselves
     * plotted points, so the folds yield the plain maximum and minimum of all points.
     */
    private var firstHighPoint: Float = 0f
    private var lastHighPoint: Float = 0f
    private var firstLowPoint: Float = 0f
    private var lastLowPoint: Float = 0f
    /**
     * Drawn width of one bar, centred inside its wider column slot.
     */
    private var barWidth: Float = 20 * density
    private var barCornerRadius = 5 * density
    private var barStrokeWidth = 4f
    private var autoColumnWidth: Boolean = false
    /**
     * Horizontal space per column; onMeasure overwrites it when autoColumnWidth is set, and onDraw
     * copies it into barSpacingScaled.
     */
    private var columnWidth = barWidth

    private var chartMin = 0f
    private var chartMax = 0f
    /**
     * Applied to both x and y by canvas.translate, so a positive value shifts the whole chart
     * right and down.
     */
    private var chartOffset: Float = 0f
    var referenceValue = 0f
    var referenceColor = 0
    var showReferenceLine = false

    /**
     * Vertical pixels per data unit, recomputed in each onDraw from the view height and the data
     * range.
     */
    private var pixelsPerUnit = 0f

    private var showHeaders = true
    private var headerPadding = 12 * density
    private var headerColor = Color.WHITE
    private var headerTextSize = 14f

    private var showValues = false
    var valueTextColor = Color.WHITE
    private var valueTextSize = 14f

    /**
     * Number of column slots the width is divided into; setValues sets it to the number of highs.
     */
    private var columnCount = 12
    private var decimalPlaces = 0
    private var topMargin = 10 * density
    private var labelMargin = 4 * density
    private var valuePrefix = ""
    private var valueSuffix = ""

    /**
     * Raw values as passed in, used only for label text; highPoints and lowPoints hold the plotted
     * ends.
     */
    private var highValues = emptyArray<Float>()
    private var lowValues = emptyArray<Float>()
    private var highPoints = emptyArray<Float>()
    private var lowPoints = emptyArray<Float>()

    /**
     * Both are derived from columnWidth at the start of every onDraw.
     */
    private var barSpacingScaled: Float = 0f
    private var halfColumnWidth: Float = 0f
    /**
     * Supplies each column's header text; when it is null outside the layout editor, no headers
     * are drawn.
     */
    var headerTextProvider: ChartWidgetTextProviders.HeaderTextProvider? = null

    init {
        barPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            isAntiAlias = true
        }
        valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER

            // Measured here at the paint's default text size; it is measured again below once
            // valueTextSize is applied.
            val fontMetrics: Paint.FontMetrics = fontMetrics
            textHeight = fontMetrics.descent - fontMetrics.ascent
        }
        headerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
        }
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            // Dash and gap lengths are truncated to whole pixels by toInt.
            val dash = floatArrayOf(
                    resources.getDimension(R.dimen.graph_dash_dash_array).toInt().toFloat(),
                    resources.getDimension(R.dimen.graph_dash_gap_array).toInt().toFloat()
            )
            pathEffect = DashPathEffect(dash, 0f)
        }

        // Each attribute falls back to the current field value, so the defaults above apply when
        // an attribute is absent.
        context.theme.obtainStyledAttributes(attrs, R.styleable.HighLowBarChartWidget, 0, 0).apply {
            try {
                barColor = getColor(R.styleable.HighLowBarChartWidget_barColor, barColor)
                barGradientEndColor = getColor(R.styleable.HighLowBarChartWidget_barGradientEndColor, barGradientEndColor)
                autoColumnWidth = getBoolean(R.styleable.HighLowBarChartWidget_autoColumnWidth, autoColumnWidth)
                columnWidth = getDimension(R.styleable.HighLowBarChartWidget_columnWidth, columnWidth)
                barStrokeWidth = getDimension(R.styleable.HighLowBarChartWidget_lineWidth, barStrokeWidth)
                showValues = getBoolean(R.styleable.HighLowBarChartWidget_showValues, showValues)
                lastHighPoint = getFloat(R.styleable.HighLowBarChartWidget_maxValue, lastHighPoint)
                firstHighPoint = getFloat(R.styleable.HighLowBarChartWidget_lineValue, firstHighPoint)
                // The low seeds derive from lineValue: lineValue 20 gives lastLowPoint 20 and
                // firstLowPoint 10. setValues later overwrites all four seeds.
                lastLowPoint = firstHighPoint
                firstLowPoint = firstHighPoint * 50 / 100
                barWidth = getDimension(R.styleable.HighLowBarChartWidget_barWidth, barWidth)
                barCornerRadius = getDimension(R.styleable.HighLowBarChartWidget_cornerRadius, barCornerRadius)
                showHeaders = getBoolean(R.styleable.HighLowBarChartWidget_showHeaders, showHeaders)
                headerPadding = getDimension(R.styleable.HighLowBarChartWidget_headerPadding, headerPadding)
                headerColor = getColor(R.styleable.HighLowBarChartWidget_headerColor, headerColor)
                headerTextSize = getDimension(R.styleable.HighLowBarChartWidget_headerTextSize, headerTextSize)
                valueTextColor = getColor(R.styleable.HighLowBarChartWidget_valueTextColor, valueTextColor)
                valueTextSize = getDimension(R.styleable.HighLowBarChartWidget_valueTextSize, valueTextSize)
                labelMargin = getDimension(R.styleable.HighLowBarChartWidget_labelMargin, labelMargin)
                valuePrefix = getString(R.styleable.HighLowBarChartWidget_valuePrefix) ?: ""
                valueSuffix = getString(R.styleable.HighLowBarChartWidget_valueSuffix) ?: ""
                chartOffset = getDimension(R.styleable.HighLowBarChartWidget_offset, chartOffset)
                topMargin = getDimension(R.styleable.HighLowBarChartWidget_topMargin, topMargin)
                columnCount = getInteger(R.styleable.HighLowBarChartWidget_columnCount, columnCount)
                decimalPlaces = getInteger(R.styleable.HighLowBarChartWidget_decimalPlaces, decimalPlaces)
                referenceValue = getFloat(R.styleable.HighLowBarChartWidget_reference, referenceValue)
                referenceColor = getColor(R.styleable.HighLowBarChartWidget_referenceColor, Color.WHITE)
                showReferenceLine = getBoolean(R.styleable.HighLowBarChartWidget_showReferenceLine, showReferenceLine)
            } finally {
                // Runs even if reading an attribute throws, so the reference paint is still set up
                // and a redraw requested.
                linePaint.color = referenceColor
                linePaint.strokeWidth = density
                invalidate()
            }
        }.recycle()

        // Sample data lets the layout editor preview the chart.
        if (isInEditMode) {
            setValues(arrayOf(1f, 4f, 6f, 3f, 9f, 10f, 11f, 13f, 11f, 10f), arrayOf(-2f, -2f, 0f, -1f, 0f, 5f, 5f, 5f, 4f, 6f))
        }

        headerPaint.style = Paint.Style.FILL
        headerPaint.textAlign = Paint.Align.CENTER
        valuePaint.style = Paint.Style.FILL
        valuePaint.textAlign = Paint.Align.CENTER
        valuePaint.textSize = valueTextSize

        // Measured after textSize is set so textHeight matches the labels drawn in onDraw.
        val fontMetrics: Paint.FontMetrics = valuePaint.fontMetrics
        textHeight = fontMetrics.descent - fontMetrics.ascent
    }

    /**
     * Top of the plotting area: the header band, a fixed 4 dp gap, then one text row for the high
     * labels with a label margin on each side. With topMargin 30, headerPadding 36, density 1,
     * labelMargin 4 and textHeight 16, this gives 30 + 36 + 4 + 4 + 16 + 4 = 94.
     */
    private fun getContentTop() =
            (topMargin + (if (showHeaders) headerPadding else 0f)) + 4 * density + labelMargin + textHeight + labelMargin

    /**
     * Low ends are measured from the same origin as high ends, one label margin below
     * getContentTop(), so a low equal to chartMax lands where a high equal to chartMax does.
     */
    private fun getLowY(i: Int): Float {
        val chartBottom = getContentTop() + labelMargin
        return chartBottom + (chartMax - lowPoints[i]) * pixelsPerUnit
    }

    /**
     * Stores highs and lows, then requests a redraw and a new layout, because columnCount feeds
     * onMeasure. onDraw reads lows at the highs' indices, so values2 must be at least as long as
     * values1; if either array is empty, nothing is drawn.
     */
    fun setValues(values1: Array<Float>, values2: Array<Float>) {
        this.highValues = values1
        this.lowValues = values2
        // highValues keep the raw numbers for labels, while highPoints becomes a shifted copy, so
        // a high of 10 is plotted at 12.
        this.highPoints = values1
        this.lowPoints = values2
        // high bars are drawn slightly above their value
        this.highPoints = this.highPoints.map { it + 2 }.toTypedArray()
        columnCount = values1.size
        firstHighPoint = this.highPoints.firstOrNull() ?: 0f
        lastHighPoint = this.highPoints.lastOrNull() ?: 0f
        firstLowPoint = this.lowPoints.firstOrNull() ?: 0f
        lastLowPoint = this.lowPoints.lastOrNull() ?: 0f
        invalidate()
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reloads the sample in the editor, since onDetachedFromWindow clears it.
        if (isInEditMode) {
            setValues(arrayOf(1f, 4f, 6f, 3f, 9f, 10f, 11f, 13f, 11f, 10f), arrayOf(-2f, -2f, 0f, -1f, 0f, 5f, 5f, 5f, 4f, 6f))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode) {
            setValues(emptyArray(), emptyArray())
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn until both arrays hold data.
        if (highPoints.isEmpty() || lowPoints.isEmpty()) {
            return
        }

        canvas.translate(chartOffset, chartOffset)
        // Column centres sit at halfColumnWidth plus i columns; with a 40 px column they fall at
        // 20, 60, 100 and so on.
        barSpacingScaled = columnWidth
        halfColumnWidth = barSpacingScaled / 2f

        // The vertical scale comes from a scan of all high and low values. For example, 1..10
        // highs and -2..6 lows give a max of 12 (10 + 2) and a min of
        // -2.
        chartMax = (highPoints + lowPoints).fold(max(lastHighPoint, lastLowPoint)) { m, v -> max(m, v) }
        chartMin = (highPoints + lowPoints).fold(min(firstHighPoint, firstLowPoint)) { m, v -> min(m, v) }

        // The reference only extends the scale downward. A reference below all data lowers
        // chartMin, but one above all data leaves chartMax alone, and its line is then drawn above
        // the top of the tallest bar.
        if (showReferenceLine && chartMin > referenceValue) {
            chartMin = referenceValue
        }

        val range = chartMax - chartMin

        // A flat range is treated as 1 to avoid dividing by zero. One text row and two label
        // margins are kept below chartMin for the low labels. For example, a height of 324, a
        // content top of 80, textHeight 16, labelMargin 4 and a range of 11 give 20 px per unit.
        pixelsPerUnit = (height - getContentTop() - textHeight - 2 * labelMargin) / if (range == 0f) 1f else range

        if (showReferenceLine) {
            // dashed horizontal line at the reference value
            try {
                // Uses the same origin as the bar ends, so the line crosses a bar where its
                // plotted point equals referenceValue; any exception while drawing is printed, and
                // the bars are still drawn.
                val zeroY = getContentTop() + labelMargin + (chartMax - referenceValue) * pixelsPerUnit
                // The line is indented at each side by three fifths of half a column: a 40 px
                // column gives 12 px.
                val leftOffset = halfColumnWidth * 3 / 5
                val rightOffset = leftOffset
                canvas.drawLine(leftOffset, zeroY, width - rightOffset, zeroY, linePaint)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Paint state is reset on every draw, so new barColor or stroke values show on the next
        // invalidate. FILL_AND_STROKE grows each bar beyond its rectangle by half the stroke width
        // on every side.
        barPaint.color = barColor
        barPaint.strokeWidth = barStrokeWidth
        barPaint.style = Paint.Style.FILL_AND_STROKE
        barPaint.isAntiAlias = true

        val rect = RectF()
        val halfBarWidth = barWidth / 2f
        for (i in highPoints.indices) {
            val x = halfColumnWidth + i * barSpacingScaled
            // High ends use the same origin as getLowY, so both ends of a bar share one
            // scale.
            val top = getContentTop() + labelMargin + (chartMax - highPoints[i]) * pixelsPerUnit
            // The rectangle runs from top down to bot, and a high at or above its low still gives
            // a positive height because the high is plotted two units up.
            val bot = getLowY(i)
            val left = x - halfBarWidth
            val right = x + halfBarWidth

            rect.set(left, top, right, bot)
            // A gradient is built for each bar because shader coordinates are in canvas space; it
            // runs vertically from barColor at the bar's top to barGradientEndColor at its bottom
            // and is clamped beyond them.
            barPaint.shader = LinearGradient(left, top, left, bot, barColor, barGradientEndColor, Shader.TileMode.CLAMP)
            canvas.drawRoundRect(rect, barCornerRadius, barCornerRadius, barPaint)
        }

        if (showValues) {
            valuePaint.color = valueTextColor
            valuePaint.textSize = valueTextSize

            valuePaint.fontMetrics.apply {
                // Remeasured at the value text size so the label offsets below match the current
                // font.
                textHeight = descent - ascent
            }
            for (i in highPoints.indices) {
                val x = halfColumnWidth + i * barSpacingScaled
                // With decimalPlaces 1 the pattern is %.1f, so 12.34 prints as 12.3; String.format
                // uses the default locale, which decides the decimal separator.
                val format = "%.${decimalPlaces}f"
                var yValue = getContentTop() + labelMargin + (chartMax - highPoints[i]) * pixelsPerUnit
                // High labels show the raw value, with their baseline two label margins above the
                // plotted bar top.
                canvas.drawText("${valuePrefix}${format.format(highValues[i])}${valueSuffix}", x, yValue - 2 * labelMargin, valuePaint)

                yValue = getLowY(i)
                // Low labels sit below the bar end: their baseline is one text height plus a
                // margin down, in the room reserved under chartMin when pixelsPerUnit was
                // computed.
                canvas.drawText("${valuePrefix}${format.format(lowValues[i])}${valueSuffix}", x, yValue + textHeight + labelMargin, valuePaint)
            }
        }

        // Outside the editor, headers need a provider; in the editor they read H0, H1 and so on.
        if (showHeaders && (isInEditMode || headerTextProvider != null)) {
            headerPaint.color = headerColor
            headerPaint.textSize = headerTextSize
            // Header baselines sit at the bottom of the header band, above the area that
            // getContentTop reserves.
            val yValue = topMargin + (if (showHeaders) headerPadding else 0f)
            for (i in highPoints.indices) {
                val x = halfColumnWidth + i * barSpacingScaled
                val text = if (isInEditMode) "H$i" else headerTextProvider?.headerText(i) ?: ""
                canvas.drawText(text, x, yValue, headerPaint)
            }
        }
    }

    /**
     * Height is always the spec size, whatever its mode. For EXACTLY or AT_MOST, the width is the
     * spec size, and autoColumnWidth splits it, less padding, evenly: 480 px with no padding and
     * 12 columns gives 40 px per column. An unspecified width is built from the current
     * columnWidth, the column count and the padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val chartWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> {
                if (autoColumnWidth) {
                    columnWidth = ((widthSize - (paddingLeft + paddingRight)).toFloat()) / columnCount
                }
                widthSize
            }
            MeasureSpec.AT_MOST -> {
                if (autoColumnWidth) {
                    columnWidth = ((widthSize - (paddingLeft + paddingRight)).toFloat()) / columnCount
                }
                widthSize
            }
            MeasureSpec.UNSPECIFIED -> {
                columnWidth * columnCount + paddingLeft + paddingRight
            }
            else -> widthSize
        }
        setMeasuredDimension(chartWidth.toInt(), heightSize)
    }
}
