package com.zalrotra.common.weather.forecast.current

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.cloudcover.CloudCover
import com.zalrotra.cloudcover.CloudCoverUtils
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.weather.forecast.current.BaseCard
import com.zalrotra.weather.forecast.current.BaseCardUtils
import com.zalrotra.weather.forecast.current.RenderData
import com.zalrotra.weather.forecast.current.applyPrimaryText
import com.zalrotra.weather.forecast.current.applySecondaryText
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * The cloud cover card of the main screen: one column per hour for the next 12 hours, from the
 * hour the page starts at, each with the percentage of sky covered and a bar of that height. Day
 * hours use the accent colour and night hours the secondary text colour; the first hour of a new
 * day shows the day's name instead of the time. Without weather data the card is hidden. Without
 * prefs the shared app prefs are used.
 */
class CardCloudCover(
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

    override fun render2() {
        val rd = renderData
        if (rd.activity.isFinishing) return
        val cardView = view ?: return

        val hours = hourlyConditions
        val weatherData = rd.weatherData
        if (weatherData == null || hours.isNullOrEmpty()) {
            cardView.visibility = View.GONE
            return
        }
        cardView.visibility = View.VISIBLE

        cardView.findViewById<TextView>(R.id.tv_card_title)?.applyPrimaryText(rd)
        val container = cardView.findViewById<LinearLayout>(R.id.cloud_cover_container) ?: return
        // rebuilt on every render, so a new render does not add a second set of columns
        container.removeAllViews()

        // unknown sunrise or sunset (-1) makes 6 to 18 the day hours
        val current = weatherData.currentCondition
        val sunriseHour = current?.sunrise?.get(Calendar.HOUR_OF_DAY) ?: -1
        val sunsetHour = current?.sunset?.get(Calendar.HOUR_OF_DAY) ?: -1
        val end = min(startIndex + HOURS, hours.size)
        val covers = (startIndex until end).map { i ->
            val hour = hours[i]
            CloudCoverUtils.getCloudCover(
                hour.localDate, hour.localTime, hour.cloudCover, sunriseHour, sunsetHour
            )
        }

        val activity = rd.activity
        val columnWidth = max(
            GraphicsUtils.dpToPx(activity, MIN_COLUMN_DP),
            (rd.width - 2 * rd.horizontalPadding) / HOURS
        )
        val maxBarHeight = GraphicsUtils.dpToPx(activity, BAR_MAX_HEIGHT_DP)
        val barWidth = GraphicsUtils.dpToPx(activity, BAR_WIDTH_DP)
        val timeFormat = rd.config.settings.timeFormat

        var previousDay: String? = null
        for (cover in covers) {
            val column = LinearLayout(activity)
            column.orientation = LinearLayout.VERTICAL
            column.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

            val percentText = TextView(activity)
            percentText.applySecondaryText(rd)
            percentText.gravity = Gravity.CENTER
            percentText.text = "${cover.percent}%"
            column.addView(percentText, wrapContent())

            // a clear hour still gets a 1px bar, so every hour keeps a visible slot
            val bar = View(activity)
            bar.setBackgroundColor(if (cover.isDay) rd.theme.accentColor else rd.theme.secondaryTextColor)
            column.addView(
                bar,
                LinearLayout.LayoutParams(barWidth, max(1, maxBarHeight * cover.percent / 100))
            )

            val timeText = TextView(activity)
            timeText.applyPrimaryText(rd)
            timeText.gravity = Gravity.CENTER
            timeText.text = hourLabel(cover, previousDay, timeFormat)
            column.addView(timeText, wrapContent())
            previousDay = cover.date

            container.addView(
                column,
                LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    /** The day's short name for the first hour of a new day, else the hour in [timeFormat]. */
    private fun hourLabel(cover: CloudCover, previousDay: String?, timeFormat: String): String =
        if (previousDay != null && previousDay != cover.date) {
            BaseCardUtils.formatDayName(renderData.activity, cover.date).uppercase(Locale.getDefault())
        } else {
            FormatUtilities.formatTime(cover.hour, timeFormat, true)
        }

    private fun wrapContent() = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    private companion object {
        const val HOURS = 12
        const val MIN_COLUMN_DP = 40
        const val BAR_MAX_HEIGHT_DP = 60
        const val BAR_WIDTH_DP = 12
    }
}
