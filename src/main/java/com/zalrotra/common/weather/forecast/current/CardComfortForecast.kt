/*
 * Renders the comfort card: it hides the view when there is no weather data or no hourly rows,
 * then fills the current dew point, humidity and optional heat index from ComfortUtils.getComfort.
 * After that it rebuilds the hourly strip from scratch, one column per hour from startIndex. Each
 * hour is computed twice through hourComfort: once in the display unit for the texts, and once in
 * Celsius to size the bar against SCALE_MAX_CELSIUS and colour it with levelColor.
 */
package com.zalrotra.common.weather.forecast.current

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.comfort.Comfort
import com.zalrotra.comfort.ComfortUtils
import com.zalrotra.common.parseNumber
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.zalrotra.weather.forecast.current.BaseCard
import com.zalrotra.weather.forecast.current.BaseCardUtils
import com.zalrotra.weather.forecast.current.RenderData
import com.zalrotra.weather.forecast.current.applyAccentText
import com.zalrotra.weather.forecast.current.applyPrimaryText
import com.zalrotra.weather.forecast.current.applySecondaryText
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The comfort card of the main screen: dew point, humidity and, where it applies, the heat index
 * of the current conditions, then one column per hour for the next 12 hours with the hour's dew
 * point, a bar coloured by how humid that dew point feels, and its humidity. Values are in the
 * user's temperature unit. Without weather data the card is hidden. Without prefs the shared app
 * prefs are used.
 */
class CardComfortForecast(
    rd: RenderData,
    view: View?,
    prefs: Prefs?,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCard(
    rd,
    view,
    prefs ?: Prefs.getInstance(rd.activity),
    rcHelper,
    gaHelper,
    iabUtils,
    appConfig
) {

    /**
     * Every early return happens before any view is touched, so a finishing activity or a missing
     * view leaves the card as it was.
     */
    override fun render2() {
        val rd = renderData
        if (rd.activity.isFinishing) return
        val cardView = view ?: return

        val weatherData = rd.weatherData
        val hours = hourlyConditions
        // A null weatherData or a null or empty hourly list both hide the whole card, not just the
        // strip.
        if (weatherData == null || hours.isNullOrEmpty()) {
            cardView.visibility = View.GONE
            return
        }
        cardView.visibility = View.VISIBLE
        val isCelsius = rd.config.settings.isCelsius

        cardView.findViewById<TextView>(R.id.tv_card_title)?.applyPrimaryText(rd)

        // current conditions
        val current = rd.currentCondition ?: weatherData.currentCondition
        // A missing current humidity is passed on as NaN, while a missing dew point is passed as
        // null.
        val now = ComfortUtils.getComfort(
            current.tempCelsius,
            parseNumber(current.humidity)?.toFloat() ?: Float.NaN,
            parseNumber(current.dewPointCelsius)?.toFloat(),
            isCelsius
        )
        cardView.findViewById<TextView>(R.id.comfort_dew_point)?.let {
            it.applyPrimaryText(rd)
            // Shows "-" when getComfort gives no dew point.
            val dewPoint = now.dewPoint?.let { value -> format(value, now) } ?: "-"
            it.text = String.format(rd.resources.getString(R.string.fc_dew_point_param), dewPoint)
        }
        cardView.findViewById<TextView>(R.id.comfort_humidity)?.let {
            it.applySecondaryText(rd)
            it.text = now.humidity?.let { value -> "${value.roundToInt()}%" } ?: "-"
        }
        // the heat index only applies to warm and humid air
        cardView.findViewById<TextView>(R.id.comfort_heat_index)?.let {
            val heatIndex = now.heatIndex
            if (heatIndex == null) {
                it.visibility = View.GONE
            } else {
                it.applyAccentText(rd)
                it.text = format(heatIndex, now)
                it.visibility = View.VISIBLE
            }
        }

        // hourly dew points
        val container = cardView.findViewById<LinearLayout>(R.id.comfort_container) ?: return
        // Clears the columns of the previous render, so that a repeated render replaces the strip
        // instead of appending to it.
        container.removeAllViews()
        val activity = rd.activity
        // The minimum wins when the screen is narrow. For example, a width of 1080 px with a
        // padding of 24 px gives (1080 - 48) / 12 = 86 px per column, unless 40 dp converts to
        // more.
        val columnWidth = max(
            GraphicsUtils.dpToPx(activity, MIN_COLUMN_DP),
            (rd.width - 2 * rd.horizontalPadding) / HOURS
        )
        val maxBarHeight = GraphicsUtils.dpToPx(activity, BAR_MAX_HEIGHT_DP)
        val barWidth = GraphicsUtils.dpToPx(activity, BAR_WIDTH_DP)
        val timeFormat = rd.config.settings.timeFormat

        // Because this starts as null, the first column always shows a time, never a day name.
        var previousDay: String? = null
        // The loop shows at most HOURS columns and stops at the end of the list; when startIndex
        // is at or past hours.size, the strip stays empty.
        for (i in startIndex until min(startIndex + HOURS, hours.size)) {
            val hour = hours[i]
            val shown = hourComfort(hour, isCelsius)
            // the comfort level is judged in Celsius whatever unit is shown
            val dewPointCelsius = hourComfort(hour, true)?.dewPoint

            val column = LinearLayout(activity)
            column.orientation = LinearLayout.VERTICAL
            column.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

            val dewPointText = TextView(activity)
            dewPointText.applyPrimaryText(rd)
            dewPointText.gravity = Gravity.CENTER
            dewPointText.text = shown?.dewPoint?.let { format(it, shown) } ?: "-"
            column.addView(dewPointText, wrapContent())

            val bar = View(activity)
            // The dew point is clamped to 0..26 °C and scaled linearly. For example, with
            // maxBarHeight at 180 px, a dew point of 13 °C gives 180 * 13 / 26 = 90 px, a negative
            // one gives 0 and 30 °C gives the full 180.
            val barHeight = dewPointCelsius?.let {
                (maxBarHeight * (it.coerceIn(0f, SCALE_MAX_CELSIUS) / SCALE_MAX_CELSIUS)).toInt()
            } ?: 0
            bar.setBackgroundColor(levelColor(dewPointCelsius))
            // A height of at least 1 px keeps the bar's colour visible even when the dew point is
            // at or below 0 °C or unknown.
            column.addView(bar, LinearLayout.LayoutParams(barWidth, max(1, barHeight)))

            val humidityText = TextView(activity)
            humidityText.applySecondaryText(rd)
            humidityText.gravity = Gravity.CENTER
            humidityText.text = shown?.humidity?.let { "${it.roundToInt()}%" } ?: "-"
            column.addView(humidityText, wrapContent())

            val timeText = TextView(activity)
            timeText.applyPrimaryText(rd)
            timeText.gravity = Gravity.CENTER
            // When the date changes between two consecutive columns, the day name replaces the
            // time in the first column of the new day.
            timeText.text = if (previousDay != null && previousDay != hour.localDate) {
                BaseCardUtils.formatDayName(activity, hour.localDate).uppercase(Locale.getDefault())
            } else {
                FormatUtilities.formatTime(hour.localTime, timeFormat, true)
            }
            column.addView(timeText, wrapContent())
            // This is updated after the comparison, so each column is compared with the one before
            // it.
            previousDay = hour.localDate

            container.addView(
                column,
                LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    /** The comfort of [hour]; null when its temperature is missing. */
    private fun hourComfort(hour: WeatherHourlyCondition, isCelsius: Boolean): Comfort? {
        // An hour without a parseable temperature gives null, and its column then shows "-" for
        // dew point and humidity.
        val temp = parseNumber(hour.tempCelsius)?.toFloat() ?: return null
        return ComfortUtils.getComfort(
            temp,
            parseNumber(hour.humidity)?.toFloat() ?: Float.NaN,
            parseNumber(hour.dewPointCelsius)?.toFloat(),
            isCelsius
        )
    }

    /**
     * Uses the default half-even rounding to whole numbers, so 12.6 becomes "13" and 12.5 becomes
     * "12", followed by the unit that getComfort chose.
     */
    private fun format(value: Float, comfort: Comfort): String =
        DecimalFormat("0").format(value) + comfort.unit

    private fun wrapContent() = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    private companion object {
        const val HOURS = 12
        const val MIN_COLUMN_DP = 40
        const val BAR_MAX_HEIGHT_DP = 60
        const val BAR_WIDTH_DP = 12

        /** Dew points from 0 °C up to this value fill the bar from empty to full. */
        const val SCALE_MAX_CELSIUS = 26f

        /**
         * How a dew point (°C) feels: dry below 10, comfortable below 16, slightly humid below 18,
         * humid below 21, oppressive below 24, then miserable. Unknown is grey.
         */
        fun levelColor(dewPointCelsius: Float?): Int = when {
            // The bounds are exclusive upper limits. For example, 16.0 °C falls in the slightly
            // humid band and 24.0 °C in the last one.
            dewPointCelsius == null -> Color.GRAY
            dewPointCelsius < 10f -> Color.argb(255, 66, 165, 245)
            dewPointCelsius < 16f -> Color.argb(255, 9, 201, 71)
            dewPointCelsius < 18f -> Color.argb(255, 226, 213, 4)
            dewPointCelsius < 21f -> Color.argb(255, 255, 140, 4)
            dewPointCelsius < 24f -> Color.argb(255, 255, 0, 0)
            else -> Color.argb(255, 143, 63, 151)
        }
    }
}
