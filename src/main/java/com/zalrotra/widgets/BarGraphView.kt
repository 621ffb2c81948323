package com.zalrotra.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zalrotra.indices.model.ActivityCondition
import com.zalrotra.indices.model.ActivityForecast
import com.zalrotra.transparentclockweather.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Hourly bar chart of activity forecasts: one bar per hour from [startDate], coloured by its
 * condition, with the hour below it and the date under the first bar of each day. Bar heights are
 * read from [heights] (pixels, filled by the caller's animation); bars past the first [hours] are
 * drawn as locked.
 */
class BarGraphView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** SimpleDateFormat pattern of the date labels. */
    var dateFormat: String = "MMM d"

    /** SimpleDateFormat pattern of the hour labels. */
    var timeFormat: String = "HH:mm"

    /** How many hours the user may see; later bars are greyed out. */
    var hours: Int = Int.MAX_VALUE

    /** Date and hour of the first bar. */
    var startDate: Date? = null

    /** Number of bars the view is sized for. */
    var barCount: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    /** The bars, in hour order. */
    val forecasts: MutableList<ActivityForecast> = mutableListOf()

    /** Fewer forecasts than this are padded with placeholder bars by the caller. */
    val minBarCount: Int = 24

    /** Current height of each bar in pixels, one slot per forecast. */
    var heights: FloatArray = FloatArray(0)

    /** Duration of the bar grow animation, in ms. */
    val animationDuration: Long = 600L

    private val density = resources.displayMetrics.density
    private val barWidth = 16 * density
    private val barSpacing = 8 * density
    private val cornerRadius = 3 * density
    private val labelTextSize = 10 * density
    private val labelArea = 2 * labelTextSize + 8 * density

    /** The tallest a bar can be (a score of 100), in pixels. */
    val maxHeight: Int
        get() {
            val h = if (height > 0) height else layoutParams?.height?.takeIf { it > 0 } ?: (120 * density).toInt()
            return (h - paddingTop - paddingBottom - labelArea).toInt().coerceAtLeast(0)
        }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = labelTextSize
        textAlign = Paint.Align.CENTER
        color = Color.GRAY
    }
    private val rect = RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val bars = maxOf(barCount, forecasts.size)
        val wanted = (paddingLeft + paddingRight + bars * (barWidth + barSpacing)).toInt()
        setMeasuredDimension(
            resolveSize(wanted, widthMeasureSpec),
            resolveSize((120 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (forecasts.isEmpty()) return
        val base = height - paddingBottom - labelArea
        val timeFormatter = SimpleDateFormat(timeFormat)
        val dateFormatter = SimpleDateFormat(dateFormat)
        val calendar = Calendar.getInstance()
        startDate?.let { calendar.time = it }
        var lastDay = -1

        forecasts.forEachIndexed { i, forecast ->
            val left = paddingLeft + i * (barWidth + barSpacing) + barSpacing / 2
            val barHeight = heights.getOrElse(i) { 0f }
            val locked = i >= hours || forecast.condition == ActivityCondition.DISABLED
            barPaint.color = ContextCompat.getColor(
                context,
                if (locked) R.color.indices_card_disabled else conditionColor(forecast.condition)
            )
            rect.set(left, base - barHeight, left + barWidth, base)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, barPaint)

            // Labels only for real hours; placeholder bars after the data have none.
            if (startDate != null && forecast.condition != ActivityCondition.DISABLED) {
                val center = left + barWidth / 2
                canvas.drawText(timeFormatter.format(calendar.time), center, base + labelTextSize + 2 * density, labelPaint)
                val day = calendar.get(Calendar.DAY_OF_YEAR)
                if (day != lastDay) {
                    canvas.drawText(dateFormatter.format(calendar.time), center, base + 2 * labelTextSize + 4 * density, labelPaint)
                    lastDay = day
                }
            }
            calendar.add(Calendar.HOUR_OF_DAY, 1)
        }
    }

    private fun conditionColor(condition: ActivityCondition) = when (condition) {
        ActivityCondition.EXCELLENT -> R.color.activity_excellent
        ActivityCondition.AVERAGE -> R.color.activity_average
        ActivityCondition.POOR -> R.color.activity_poor
        ActivityCondition.DISABLED -> R.color.indices_card_disabled
    }
}
