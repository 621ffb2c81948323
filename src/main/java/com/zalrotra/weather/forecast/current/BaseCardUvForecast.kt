/*
 * Draws the UV forecast card: render styles the title and checks the hourly entry at the card's
 * position, then shows either a no-data label or the bars from renderUvBars. renderUvBars rebuilds
 * the bar container with one inflated bar per hour, for up to twelve hours from that position.
 * Each bar's height scales the UV index against a ceiling of 15, its tint follows a UV band, and
 * the hour's formatted time sits beneath it.
 */
package com.zalrotra.weather.forecast.current

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.safeToInt
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.zalrotra.widgets.BarChartWidget

open class BaseCardUvForecast(
    rd: RenderData, view: View, prefs: Prefs, rcHelper: RcHelper, gaHelper: GaHelper,
    iabUtils: IABUtils, config: AppConfig
) : BaseCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, config) {

    override fun render() {

        // Rendering stops early while the activity is finishing or when the card has no view.
        if (rd.activity.isFinishing) {
            return
        }

        val rl = view ?: return

        this.setupTitle(R.id.lbl_uv_title)

        // set title and data visibility
        val txtTitle = rl.findViewById<TextView>(R.id.txt_uv_title)
        txtTitle.typeface = rd.typeface
        txtTitle.setTextColor(rd.theme.textColor)

        // Only the hour at position decides the mode, and drop followed by firstOrNull yields null
        // rather than throwing when position is past the end.
        val w = hourlyConditions?.drop(position)?.firstOrNull()
        // A UV string of "-1" marks missing data, so the label replaces the whole chart even if
        // later hours have values.
        if (w?.uvIndex == "-1") {
            val txtNoData = rl.findViewById<TextView>(R.id.uv_no_data_available)
            txtNoData.typeface = rd.typeface
            txtNoData.setTextColor(rd.theme.textColor)
            txtNoData.visibility = View.VISIBLE
            rl.findViewById<BarChartWidget>(R.id.uvf_data_container)?.visibility = View.GONE
        } else {
            renderUvBars(position, hourlyConditions!!)
        }
    }

    fun renderUvBars(
        index: Int,
        list: ArrayList<WeatherHourlyCondition>
    ) {
        try {
            val rl = view ?: return

            val container = rl.findViewById<LinearLayout>(R.id.uvf_data_container)
            // Cleared first so that a re-render does not append a second set of bars.
            container.removeAllViews()

            val inflater = rd.activity.layoutInflater
            val hoursCount = 12

            // endIndex is inclusive and capped at the last element. With 30 hours and index 5 it
            // is 16, giving 12 bars; with 10 hours and index 5 it is 9, giving 5.
            val endIndex = if (index + hoursCount >= list.size) list.size - 1 else index + hoursCount - 1

            val maxHeight = rd.getResources().getDimension(R.dimen.uv_bar_max_height).toInt()
            val barWidth = rd.getResources().getDimension(R.dimen.uv_bar_width).toInt()
            val maxUv = 15f

            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            for (i in index..endIndex) {
                if (i >= list.size) continue
                val h = list[i]

                val barLayout = inflater.inflate(R.layout.uv_bar_item, container, false)
                barLayout.id = View.generateViewId()
                barLayout.layoutParams = params

                val bar = barLayout.findViewById<View>(R.id.bar)
                val barLabel = barLayout.findViewById<TextView>(R.id.txtUVIndex)
                val barText = barLayout.findViewById<TextView>(R.id.time)

                val uv = h.uvIndex.safeToInt()
                // Height is proportional to UV over 15. With a 150 px maximum, UV 6 gives 60 px.
                // UV 20 gives 200 px, which is then capped at 150. UV 0 gives 0, which is raised
                // to 1 so a bar is still drawn.
                var barHeight = ((uv * maxHeight) / maxUv).toInt()
                if (barHeight > maxHeight) barHeight = maxHeight
                if (barHeight == 0) barHeight = 1

                val barParams = LinearLayout.LayoutParams(barWidth, barHeight)
                bar.layoutParams = barParams
                bar.background = GraphicsUtils.getDrawable(R.drawable.roundrect, rd.activity)

                // The checks run in order, so the bands are 0, 1–2, 3–5, 6–7, 8–10 and 11 or more.
                when {
                    uv == 0 -> bar.background.setTint(GraphicsUtils.getColor(R.color.uv_low, rd.activity))
                    uv < 3 -> bar.background.setTint(GraphicsUtils.getColor(R.color.uv_moderate, rd.activity))
                    uv < 6 -> bar.background.setTint(GraphicsUtils.getColor(R.color.uv_high, rd.activity))
                    uv < 8 -> bar.background.setTint(GraphicsUtils.getColor(R.color.uv_very_high, rd.activity))
                    uv < 11 -> bar.background.setTint(GraphicsUtils.getColor(R.color.uv_extreme_high, rd.activity))
                    else -> bar.background.setTint(GraphicsUtils.getColor(R.color.uv_extreme_extreme_high, rd.activity))
                }

                barLabel.text = "$uv"

                barText.typeface = rd.typeface
                barLabel.typeface = rd.typeface

                barText.setTextColor(rd.theme.secondaryTextColor)
                barLabel.setTextColor(rd.theme.tertiaryTextColor)

                var s = FormatUtilities.formatTime(h.localTime, rd.viewModel.settings.timeFormat, true)
                // Time labels longer than 8 characters keep their first 8 characters plus a dot,
                // so a label is at most 9 characters.
                if (s.length > 8) {
                    s = s.substring(0, 8) + "."
                }
                barText.text = s

                container.addView(barLayout)
            }
        } catch (e: Exception) {
            // A failure is only logged, and any bars added before it stay in the container.
            e.printStackTrace()
        }
    }
}
