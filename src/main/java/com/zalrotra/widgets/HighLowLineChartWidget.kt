/*
 * Draws two series, high and low, as smoothed curves on one shared vertical scale, with each point
 * one fixed horizontal step apart. setValues stores both arrays and their minimum and maximum,
 * then invalidates and requests layout. onMeasure may derive pointSpacing from the available
 * width. onDraw turns pointSpacing into xStep and xOffset, computes the value range and yScale,
 * then draws in this order: axes, grid, headers, marker line, curves, points and value labels.
 * yForHigh and yForLow read rangeMax, yScale and textHeight, so the curve and point helpers give
 * correct positions only after onDraw has computed those for the current frame.
 */
package com.zalrotra.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import app.listeners.MiscUtils
import com.zalrotra.common.formatDecimals
import com.zalrotra.weather.R
import kotlin.jvm.JvmOverloads
import kotlin.math.max
import kotlin.math.min

class HighLowLineChartWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs, 0) {

    /**
     * Pixels per dp, found by converting 1 dip, and used to scale the dp-based defaults below into
     * pixels.
     */
    val density = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        1f, resources.displayMetrics
    )
    /**
     * Recomputed on every onDraw from pointSpacing; point i sits at x = i * xStep + xOffset, so
     * with a 20px spacing the points fall at 10, 30, 50 and so on, centred in their slots.
     */
    var xStep = 0f
    var xOffset = 0f

    @Suppress("PropertyName")
    var highLineColor: Int = Color.RED
    var lowLineColor: Int = Color.BLUE
    var lineStrokeWidth: Float = 4f

    /**
     * Horizontal distance between points in pixels; onMeasure overwrites it when fitWidth is set
     * and the width mode is EXACTLY or AT_MOST.
     */
    var pointSpacing: Float = 20f * density
    var headerHeight: Float = 12f * density
    var headerTextColor: Int = Color.WHITE
    var headerTextSize: Float = 14f
    var valueTextColor: Int = Color.WHITE
    var axisColor = Color.GRAY
    var showBottomAxis = false
    var showLeftAxis = false
    var showVerticalGuides = true
    var guideColor: Int = Color.WHITE
    var horizontalPadding = 0f
    /**
     * setValues replaces this with the size of the high array; onMeasure and the grid loop both
     * read it.
     */
    var pointCount = 12
    /**
     * Digit count handed to formatDecimals for every value label.
     */
    var decimals: Int = 0

    // the top margin above the header
    var topPadding: Float = 10f * density

    private var gridTickLength = 10f
    var gridStrokeWidth: Float = density
    private var axisStrokeWidth: Float = density

    /**
     * Matters only when limitToMarker is set: onDraw then lowers rangeMin to this value if needed
     * and draws a dashed line at its height.
     */
    var markerValue = 0f
    var markerColor = Color.WHITE
    var limitToMarker = false

    // radius of the point icon
    var pointRadius: Float = 2f * density

    @Suppress("PropertyName")
    var highPointColor: Int = Color.WHITE

    @Suppress("PropertyName")
    var lowPointColor: Int = Color.WHITE

    var pointStrokeColor: Int = Color.WHITE

    var gridColor: Int = Color.WHITE

    // margin between elements
    var labelMargin: Float = 8f * density

    var valuePrefix: String = ""
    var valueSuffix: String = ""
    /**
     * Read only when showHeaders is set; it is asked for one header text per point index, and a
     * null answer is drawn as empty text.
     */
    var headerTextProvider: ChartWidgetTextProviders.HeaderTextProvider? = null
    var showGrid = false

    // paints
    val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Dash and gap lengths come from dimension resources, truncated to whole pixels.
     */
    val markerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        pathEffect =
            DashPathEffect(
                floatArrayOf(
                    resources.getDimension(R.dimen.spacing_2).toInt().toFloat(),
                    resources.getDimension(R.dimen.spacing).toInt().toFloat()
                ), 0f
            )
    }
    /**
     * One path shared by both curves; _drawCurve resets it before each series.
     */
    var curvePath = Path()

    /**
     * rangeMin, rangeMax and yScale are set in onDraw; yScale is pixels per value unit.
     */
    private var rangeMin = 0f
    private var rangeMax = 0f
    private var yScale = 0f
    /**
     * Line height of valuePaint (descent minus ascent), fixed in init once the value text size is
     * applied; it offsets both series and the value labels.
     */
    private var textHeight = 0f
    /**
     * The drawn arrays; setValues assigns the same references to these and to the *Input arrays,
     * which feed the value labels.
     */
    private var highValues: Array<Float> = emptyArray()
    private var lowValues: Array<Float> = emptyArray()
    var highValuesInput = emptyArray<Float>()
    var lowValuesInput = emptyArray<Float>()
    /**
     * Shared by the axes, the grid, both curves and the point fills; every user sets color, width
     * or style before drawing, which is why _drawPoints resets the style to STROKE when it
     * finishes.
     */
    private val linePaint =
        Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            isAntiAlias = true
        }
    private val pointStrokePaint =
        Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            isAntiAlias = true
        }
    /**
     * Dashed 5px on, 5px off, used for the vertical guides below points.
     */
    private val guidePaint =
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = density
            strokeCap = Paint.Cap.ROUND
            pathEffect = DashPathEffect(floatArrayOf(5f, 5f), 0f)
            isAntiAlias = true
        }
    private var fitWidth = false

    private var showPoints = false

    /**
     * Series bounds replaced by setValues; init only seeds them from attributes.
     */
    private var highMin = 0f
    private var highMax = 0f
    private var lowMin = 0f
    private var lowMax = 0f
    var showHeaders = false
    var showValues = false


    /**
     * Reads the styled attributes, sets up the marker, header and value paints and, in the layout
     * editor, loads ten sample points per series so the preview shows a chart.
     */
    init {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.HighLowLineChartWidget, 0, 0)
        highLineColor = a.getColor(16, highLineColor)
        lowLineColor = a.getColor(17, lowLineColor)
        highPointColor = a.getColor(26, highPointColor)
        lowPointColor = a.getColor(27, lowPointColor)
        fitWidth = a.getBoolean(12, fitWidth)
        pointSpacing = a.getDimension(31, pointSpacing)
        // Unless set explicitly, the outline color falls back to the high point color read just
        // above.
        pointStrokeColor = a.getColor(30, highPointColor)
        gridColor = a.getColor(19, Color.WHITE)
        lineStrokeWidth = a.getDimension(18, 4f)
        showPoints = a.getBoolean(8, showPoints)
        showValues = a.getBoolean(9, showValues)
        highMax = a.getFloat(22, highMax)
        highMin = a.getFloat(23, highMin)
        lowMax = highMin
        lowMin = lowMax * 50 / 100
        showHeaders = a.getBoolean(5, showHeaders)
        headerHeight = a.getDimension(13, headerHeight)
        headerTextColor = a.getColor(14, Color.WHITE)
        headerTextSize = a.getDimension(15, 14f)
        valueTextColor = a.getColor(33, valueTextColor)
        val valueTextSize = a.getDimension(36, 14f)
        labelMargin = a.getDimension(34, labelMargin)
        valuePrefix = a.getString(37) ?: ""
        valueSuffix = a.getString(35) ?: ""
        axisColor = a.getColor(0, Color.GRAY)
        showBottomAxis = a.getBoolean(10, showBottomAxis)
        showLeftAxis = a.getBoolean(11, showLeftAxis)
        showVerticalGuides = a.getBoolean(7, true)
        guideColor = a.getColor(28, guideColor)
        showGrid = a.getBoolean(6, showGrid)
        horizontalPadding =
            a.getDimension(25, horizontalPadding)
        topPadding =
            a.getDimension(38, topPadding)
        pointCount = a.getInteger(24, pointCount)
        // text
        decimals = a.getInteger(4, decimals)
        gridTickLength =
            a.getDimension(20, 10f)
        gridStrokeWidth = a.getDimension(21, density)
        axisStrokeWidth = a.getDimension(1, density)
        pointRadius = a.getDimension(29, 2f * density)
        markerValue = a.getFloat(2, markerValue)
        markerColor = a.getColor(3, Color.WHITE)
        limitToMarker = a.getBoolean(32, limitToMarker)
        markerValue = 0f
        markerPaint.apply {
            color = markerColor
            strokeWidth = 1 * density
        }
        invalidate()
        if (isInEditMode) {
            setValues(
                arrayOf(
                    1f,
                    4f,
                    6f,
                    3f,
                    9f,
                    10f,
                    11f,
                    13f,
                    11f,
                    10f
                ),
                arrayOf(
                    -2f,
                    -2f,
                    0f,
                    -1f,
                    0f,
                    5f,
                    5f,
                    5f,
                    4f,
                    6f
                )
            )
        }
        headerPaint.apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
        }

        valuePaint.apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = valueTextSize
            // For example, an ascent of -13 and a descent of 3 give a textHeight of 16.
            textHeight = fontMetrics.run { descent - ascent }
        }
        a.recycle()
    }

    @Suppress("FunctionName")
    private fun _drawCurve(c: Canvas, paint: Paint, isHigh: Boolean) {
        paint.color = if (isHigh) highLineColor else lowLineColor
        paint.strokeWidth = lineStrokeWidth
        curvePath.reset()

        // Both series loop over highValues.indices, so lowValues must have at least as many
        // entries as highValues.
        for (i in highValues.indices) {
            val x = i * xStep + xOffset
            val y = if (isHigh) yForHigh(i) else yForLow(i)

            when (i) {
                0 -> curvePath.moveTo(x, y)
                else -> {
                    val lowX = (i - 1) * xStep + xOffset
                    val lowY = if (isHigh) yForHigh(i - 1) else yForLow(i - 1) // Previous point's Y
                    curvePath.cubicTo(
                        (x - lowX) / 2 + lowX,
                        lowY,
                        (x - lowX) / 2 + lowX,
                        y,
                        x,
                        y
                    )
                }
            }
        }

        c.drawPath(curvePath, paint)
    }

    @Suppress("FunctionName")
    private fun _drawPoints(c: Canvas, isHigh: Boolean) {
        linePaint.color = if (isHigh)
            highPointColor
        else
            lowPointColor
        linePaint.style = Paint.Style.FILL
        pointStrokePaint.color = pointStrokeColor
        guidePaint.color = guideColor

        for (i in highValues.indices) {
            val x = i * xStep + xOffset
            val y = if (isHigh) yForHigh(i) else yForLow(i)

            // draw vertical line from point to bottom
            if (showVerticalGuides) {
                c.drawLine(x, y, x, height.toFloat(), guidePaint)
            }
            c.drawCircle(x, y, pointRadius, linePaint)

            if (linePaint.color != pointStrokeColor)
                c.drawCircle(x, y, pointRadius, pointStrokePaint)

        }
        // Restored because linePaint is reused as a stroke paint by the next curve and by the axes
        // on the next frame.
        linePaint.style = Paint.Style.STROKE
    }

    /**
     * Top of the plotting area: topPadding, the header height when headers show, 4dp and two label
     * margins. At density 1 with defaults and no headers this is 10 + 0 + 4 + 16 = 30.
     */
    private fun computeChartTop(): Float {
        val chartTop =
            topPadding + (if (showHeaders) headerHeight else 0f) + 4 * density +
                    (labelMargin * 2)
        return chartTop
    }

    /**
     * Y-coordinate of point i on the low series
     */
    private fun yForLow(i: Int): Float {
        // Larger values give smaller y, so they sit higher; (rangeMax - value) * yScale is the
        // pixel distance below the offset, which is textHeight + 4dp + pointRadius + labelMargin
        // less than the chart top.
        return (rangeMax - lowValues[i]) * yScale + (computeChartTop() -
                4 * density - pointRadius - textHeight - labelMargin)
    }

    /**
     * Y-coordinate of point i on the high series
     */
    private fun yForHigh(i: Int): Float {
        // Example: rangeMax 13, value 10, yScale 5, chart top 30 and textHeight 16 give 3 * 5 + 30
        // + 16 = 61.
        return (rangeMax - highValues[i]) * yScale + (computeChartTop() +
                textHeight)
    }

    /**
     * values1 is the high series and values2 the low series. The arrays are kept by reference, so
     * later changes to them show on the next draw. An empty array gives bounds of 0. requestLayout
     * lets onMeasure redo spacing or width for the new point count.
     */
    fun setValues(values1: Array<Float>, values2: Array<Float>) {
        highValuesInput = values1
        lowValuesInput = values2
        highValues = values1
        lowValues = values2
        pointCount = values1.size
        highMin = values1.minOrNull() ?: 0f
        highMax = highValues.maxOrNull() ?: 0f
        lowMin = lowValues.minOrNull() ?: 0f
        lowMax = lowValues.maxOrNull() ?: 0f
        invalidate()
        requestLayout()
    }

    /**
     * In the layout editor, reloads the sample data each time the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            setValues(
                arrayOf(
                    1f,
                    4f,
                    6f,
                    3f,
                    9f,
                    10f,
                    11f,
                    13f,
                    11f,
                    10f
                ), arrayOf(
                    -2f,
                    -2f,
                    0f,
                    -1f,
                    0f,
                    5f,
                    5f,
                    5f,
                    4f,
                    6f
                )
            )
        }
    }

    /**
     * In the layout editor, clears the data on detach, so onDraw draws nothing until it is
     * reattached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode) {
            setValues(
                emptyArray(),
                emptyArray()
            )
        }
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        // Nothing at all is drawn, not even axes or grid, while either series is empty.
        if (highValues.isEmpty() || lowValues.isEmpty()) return

        val canvasPadding = horizontalPadding
        // Shifts the canvas by horizontalPadding on both axes, so everything drawn afterwards,
        // including lines at y = height, moves right and down by that amount.
        c.translate(canvasPadding, canvasPadding)

        val paint = linePaint
        paint.color = axisColor
        paint.strokeWidth = axisStrokeWidth
        // Taken from pointSpacing on every frame, so a spacing changed by onMeasure is picked up
        // here.
        xStep = pointSpacing
        xOffset = xStep / 2f

        // draw horizontal axis
        if (showBottomAxis) {
            c.drawLine(
                0f, height.toFloat(),
                width.toFloat(), height.toFloat(), paint
            )
        }

        // draw vertical axis
        if (showLeftAxis) {
            c.drawLine(0f, 0f, 0f, height.toFloat(), paint)
        }

        if (showGrid) {
            // grid lines
            paint.strokeWidth = gridStrokeWidth
            paint.color = gridColor
            // With pointCount 1 or less, numUnits is 0 or below, both loops are empty and no ticks
            // are drawn.
            val numUnits = pointCount - 1
            var dT = gridTickLength
            for (u in 1..numUnits) {
                val dX = u * xStep + xOffset
                c.drawLine(
                    dX, height.toFloat(),
                    dX, height - dT, paint
                )
            }
            // Integer division: a height of 200 with 9 units gives rows every 22px.
            val unitHeight = if (numUnits > 0) height / numUnits else 0
            dT = gridTickLength
            for (u in 1..numUnits) {
                val dY = u * unitHeight
                c.drawLine(
                    xOffset - dT, dY.toFloat(),
                    0f, dY.toFloat(), paint
                )
            }
        }

        // compute ranges
        rangeMax = max(highMax, lowMax)
        rangeMin = min(highMin, lowMin)
        if (limitToMarker) {
            if (rangeMin > markerValue)
                rangeMin = markerValue
        }

        val range = rangeMax - rangeMin
        // Flat data has a range of 0, which is replaced by 1 to avoid dividing by zero. For
        // example, a height of 200, a chart top of 30 and a range of 15 give about 11.3px per
        // unit.
        val rangeFinal = if (range == 0f) 1f else range
        yScale = (height - computeChartTop()) / rangeFinal

        // headers
        if (showHeaders) {
            // Headers appear only in the layout editor, as "H" plus the index, or when a provider
            // is set; the baseline sits at topPadding plus headerHeight.
            if (isInEditMode || headerTextProvider != null) {
                headerPaint.apply {
                    color = headerTextColor
                    textSize = headerTextSize
                }
                val baseline =
                    topPadding + (if (showHeaders) headerHeight else 0f)
                highValues.indices.forEach { i ->
                    val x = i * xStep + xOffset
                    val text = when {
                        isInEditMode -> "H$i"
                        headerTextProvider != null ->
                            headerTextProvider?.getHeaderText(i) ?: ""

                        else -> ""
                    }
                    c.drawText(
                        text,
                        x,
                        baseline,
                        headerPaint
                    )
                }
            }
        }

        val margin = labelMargin

        // The marker uses the same y formula as yForLow, so it lines up with the low series. It is
        // inset by 3/5 of xOffset at each edge, and any exception is printed so drawing continues.
        if (limitToMarker) {
            try {
                val y = (rangeMax - markerValue) * yScale + (computeChartTop() -
                        4 * density - pointRadius - textHeight - margin)
                c.drawLine(
                    xOffset * 3 / 5, y,
                    width.toFloat() - xOffset * 3 / 5, y, markerPaint
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // curves
        _drawCurve(c, linePaint, true)
        _drawCurve(c, linePaint, false)

        // points
        if (showPoints) {
            _drawPoints(c, true)
            _drawPoints(c, false)
        }

        // values
        if (showValues) {
            valuePaint.apply {
                color = valueTextColor
            }
            highValues.indices.forEach { i ->
                val x = i * xStep + xOffset
                c.drawText(
                    valuePrefix + formatDecimals(
                        highValuesInput[i],
                        decimals
                    ) +
                            valueSuffix,
                    x, yForHigh(i) - 2 * margin, valuePaint
                )
                c.drawText(
                    MiscUtils.concatThreeStrings(
                        valuePrefix,
                        formatDecimals(
                            lowValuesInput[i],
                            decimals
                        ), valueSuffix
                    ),
                    x, yForLow(i) + textHeight + margin, valuePaint
                )
            }
        }
    }

    /**
     * Height is always the size given by the parent. For EXACTLY and AT_MOST the width is the
     * given size and, with fitWidth, the inner width is split evenly among the points: 300px with
     * 10px padding on each side and 10 points gives a spacing of 28. For UNSPECIFIED the width is
     * the padding plus pointCount * pointSpacing.
     */
    override fun onMeasure(widthMetrics: Int, heightMetrics: Int) {
        val widthMode = MeasureSpec.getMode(widthMetrics)
        val widthSize = MeasureSpec.getSize(widthMetrics)
        val heightSize = MeasureSpec.getSize(heightMetrics)

        var calculatedWidth: Number = widthSize

        when(widthMode){
            MeasureSpec.EXACTLY -> {
                if (fitWidth) {
                    pointSpacing = (widthSize - (paddingLeft + paddingRight)) / pointCount.toFloat()
                }
            }
            MeasureSpec.AT_MOST -> {
                if (fitWidth) {
                    pointSpacing = (widthSize - (paddingLeft + paddingRight)) / pointCount.toFloat()
                }
            }
            MeasureSpec.UNSPECIFIED -> {
                calculatedWidth = paddingLeft + (pointCount * pointSpacing) + paddingRight
            }
        }
        setMeasuredDimension(calculatedWidth.toInt(), heightSize)

    }

}
