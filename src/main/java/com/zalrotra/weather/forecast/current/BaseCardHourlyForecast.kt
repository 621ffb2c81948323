/*
 * Builds a card that shows a horizontal row of hourly forecast columns with a temperature line
 * chart beneath it. `render()` styles the title and buttons, works out a column width, then
 * inflates one item view per hour from `startIndex` through at most 11 hours later. Each column
 * shows a time or day label, a precipitation figure, a condition icon and an optional temperature
 * alert icon. `render()` sets `useTempIcons` before any column is built, and `setTemperatureIcon`
 * reads it, so `setTemperatureIcon` depends on `render` having run first. Any exception in the
 * fill loop is printed, and the columns added so far stay in the row.
 */
package com.zalrotra.weather.forecast.current

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.precipitation.PrecipitationUtils
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherDataUtils
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.zalrotra.widgets.LineChartWidget
import com.zalrotra.transparentclockweather.R
import java.util.Locale

/**
 * Every dependency arrives through the constructor and is handed to `BaseCard`; this class adds
 * only the `useTempIcons` flag.
 */
open class BaseCardHourlyForecast(
    renderData: RenderData,
    view: View,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    config: AppConfig
) : BaseCard(renderData, view, prefs, rcHelper, gaHelper, iabUtils, config) {

    /**
     * This is refreshed at the start of every `render()` from
     * `ApplicationUtilities.showTemperatureAlerts`. When it is false, `setTemperatureIcon` sets
     * each alert icon to GONE instead of evaluating thresholds.
     */
    var useTempIcons = false

    override fun render() {
        val weatherData = renderData.weatherData
        // Nothing is touched once the activity is finishing or the card has no view. Both checks
        // run before any `findViewById` call.
        if (renderData.activity.isFinishing) return
        val v = view ?: return

        hideCard(R.id.divider)
        useTempIcons = ApplicationUtilities.showTemperatureAlerts(renderData.activity, config)
        val roboto = renderData.typeface
        val theme = renderData.theme

        // title and buttons
        val textCardTitle = v.findViewById<TextView>(R.id.cardTitle)
        textCardTitle.typeface = roboto
        textCardTitle.setTextColor(theme.primaryTextColor)

        // buttons
        if (renderData.showButtons) {
            v.findViewById<TextView>(R.id.textCloseCard).setTextColor(theme.buttonTextColor)
            v.findViewById<View>(R.id.buttonCloseCard).setOnClickListener(renderData.clickListener)

            v.findViewById<TextView>(R.id.textReloadCard).setTextColor(theme.buttonTextColor)
            v.findViewById<View>(R.id.buttonReloadCard).setOnClickListener(renderData.clickListener)

            v.findViewById<View>(R.id.buttonCloseCard).visibility = View.VISIBLE
            v.findViewById<View>(R.id.buttonReloadCard).visibility = View.VISIBLE
        } else {
            v.findViewById<View>(R.id.buttonCloseCard).visibility = View.GONE
            v.findViewById<View>(R.id.buttonReloadCard).visibility = View.GONE
            // The zoom minus sign is hidden only in this branch; when buttons are shown, its
            // visibility is left as it was.
            v.findViewById<View>(R.id.zoomMinusSign).visibility = View.GONE
        }

        // column width for the 12 hourly items
        val density = renderData.resources.getDimension(R.dimen.default_item_widthLand)
            .toInt()

        // read the starting index
        val index = startIndex
        var count = index + 11
        // The loop below runs n from index through count inclusive, so count is the last index
        // shown: index + 11 gives 12 columns. When fewer than 12 remain, count becomes the last
        // index, size - 1. Example: size 20, index 10 gives count 19 and columns for indices
        // 10..19.
        if (index + 12 > hourlyConditions!!.size) {
            count = hourlyConditions!!.size - 1
        }
        // This is the fixed number of columns the card width is divided into, and the chart is
        // sized to the same count.
        val d = 12
        var mColumns = density
        val padding = renderData.resources.getDimension(R.dimen.card_padding_small).toInt()
        val totalWidth = this.renderData.width

        // force full width around items
        if (totalWidth > d * density + padding * 2) {
            // Columns are stretched only when the card is wider than 12 default columns plus
            // padding on both sides, and the division subtracts one padding. Example: default 100,
            // padding 10, width 1300 > 1220 gives (1300 - 10) / 12 = 107 by integer division. A
            // narrower card keeps the default width.
            mColumns = (totalWidth - padding) / d
        }
        val tableLayout = v.findViewById<LinearLayout>(R.id.hourlyForecastRow)
        // Old columns are removed before the null check, so a card with no weather data ends up
        // with an empty row rather than stale hours.
        tableLayout.removeAllViews()
        if (weatherData == null) return

        // get the sunrise and sunset hours
        var sunrise = 0
        var sunset = 0
        // If either time fails to parse, both hours stay at whatever was assigned before the
        // failure, starting from 0. They are still passed to `DayNight.isDayTime` below.
        try {
            sunrise = BaseCard.getSunriseHour(weatherData.currentCondition.sunrise)
            sunset = BaseCard.getSunsetHour(weatherData.currentCondition.sunset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val inflater = renderData.activity.layoutInflater

        // add new columns
        val params = FrameLayout.LayoutParams(mColumns, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Get a flag that tells if the provider gives a precipitation probability
        // if it does, then display precipitation probability, else display rain
        // or snow/ice quantity
        val settings = this.renderData.viewModel.settings
        val unit = WeatherUnitUtilities.getPrecipitationUnit(settings.precipitationUnit)
        // Despite its name, this holds whether the provider supplies a precipitation probability.
        // It picks between a percentage and an amount for every column.
        val isSevereWeather = WeatherUtilities.providesPrecipitationChance(renderData.weatherSource)

        // start filling the data for the next 12 hours
        try {
            var n = index
            // This is null for the first column, so that column always shows an hour.
            var prevDay: String? = null
            while (n <= count) {
                // Guards any index past the end of the list; n is still advanced so the
                // loop ends.
                if (n >= hourlyConditions!!.size) {
                    n++
                    continue
                }
                val hourlyCondition = hourlyConditions!![n]

                // inflate the layout and fill in the data
                val theView = inflater.inflate(R.layout.forecast_hour_item_card, tableLayout, false)
                // Every item comes from the same layout, so each inflated column gets its own
                // generated id.
                theView.setId(View.generateViewId())
                theView.setLayoutParams(params)
                val iconTemp = theView.findViewById<ImageView>(R.id.icon)
                val iconTempType =
                    theView.findViewById<ImageView>(R.id.alertIcon)
                val textHour = theView.findViewById<TextView>(R.id.time)
                textHour.typeface = roboto

                // if the hour changes day, we must display that day's name
                val day = BaseCardUtils.formatDayName(
                    renderData.activity,
                    hourlyCondition.localDate
                ).uppercase(Locale.getDefault())
                // A column shows its hour while the day is unchanged and switches to the
                // uppercased day name at the first hour of a new day. Example: 22:00 and 23:00
                // show times, then 00:00 shows the next day's name with the other background and
                // font colors.
                if (prevDay == null || prevDay
                        .equals(day, ignoreCase = true)
                ) {
                    textHour.text =
                        FormatUtilities.formatHour(
                            hourlyCondition.localTime,
                            settings.timeFormat,
                            true
                        )
                    theView.setBackgroundColor(
                        GraphicsUtils.getColor(
                            R.color.row_hour_alt_bg,
                            renderData.activity
                        )
                    )
                    textHour.setBackgroundColor(
                        GraphicsUtils.getColor(
                            R.color.cardSecondaryBgColor,
                            renderData.activity
                        )
                    )
                    textHour.setTextColor(
                        GraphicsUtils.getColor(R.color.hRowPrimaryFont, renderData.activity)
                    )
                } else {
                    textHour.text = day
                    theView.setBackgroundColor(
                        GraphicsUtils.getColor(R.color.row_hour_bg, renderData.activity)
                    )
                    textHour.setBackgroundColor(
                        GraphicsUtils.getColor(
                            R.color.cardPrimaryBgColor,
                            renderData.activity
                        )
                    )
                    textHour.setTextColor(
                        GraphicsUtils.getColor(R.color.cardPrimaryFont, renderData.activity)
                    )
                }
                prevDay = day

                // low / high temperature label
                setTemperatureIcon(hourlyCondition, iconTempType)

                // set the data
                val precipitationProb = theView.findViewById<ImageView>(R.id.precipIcon)
                val textPop = theView.findViewById<TextView>(R.id.precipProb)
                textPop.typeface = roboto
                textPop.setTextColor(theme.primaryTextColor)

                // parse the temperature
                val temperature = try {
                    // An unparseable temperature falls back to 0, and that value feeds both the
                    // snow check and the precipitation amount formatting.
                    hourlyCondition.tempCelsius.toFloat()
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                    0f
                }

                // show precipitation mode icon if applicable
                val isSnow = WeatherUtilities.isSnow(
                    temperature,
                    hourlyCondition.conditionId
                )
                val showPrecipitation = PrecipitationUtils.showPrecipitation(
                    renderData.weatherSource,
                    settings.precipitationMode
                )
                // The flag comes from the provider, not from this hour, so every column on the card
                // shows the same kind of value.
                if (isSevereWeather) {
                    try {
                        // The probability string is truncated, not rounded: "45.6" becomes 45.6f,
                        // then 45, then "45%". A non-numeric string is shown raw with "%"
                        // appended.
                        textPop.text = "" + hourlyCondition.precipitationProb.toFloat()
                            .toInt() + "%"
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                        textPop.text = hourlyCondition.precipitationProb + "%"
                    }
                } else {
                    // show the appropriate unit
                    val mainText = WeatherUtilities.formatPrecipitationAmount(
                        renderData.activity, showPrecipitation, renderData.weatherSource,
                        hourlyCondition.precipitationMM, hourlyCondition.conditionId,
                        temperature, unit, true
                    )
                    textPop.text = mainText
                }
                // The drop icon marks snow and the rain icon covers every other case, whichever
                // kind of value the text shows.
                precipitationProb.setImageResource(if (isSnow) R.drawable.drop else R.drawable.rain48)

                // set the icon
                val isDay = DayNight.isDayTime(
                    hourlyCondition.localTime,
                    sunrise,
                    sunset
                )
                val forecastConditionIcon = WeatherIconUtilities.getWeatherIcon(
                    WeatherIconUtilities.INSTANCE,
                    renderData.activity,
                    prefs,
                    settings.iconTheme,
                    config,
                    hourlyCondition.conditionId,
                    !isDay
                )
                iconTemp.setImageDrawable(forecastConditionIcon)
                tableLayout.addView(theView)
                // The index is advanced only after the column is added, so an exception before
                // this point leaves the loop entirely through the outer catch.
                n++
            }

            // draw the line chart
            val lineChart = v.findViewById<LineChartWidget>(R.id.lineChart)
            val h = renderData.resources.getDimension(R.dimen.default_item_height).toInt()
            // The chart is always 12 columns wide, even when fewer than 12 hours were added to the
            // row.
            val chartParams = LinearLayout.LayoutParams(mColumns * 12, h)
            lineChart.layoutParams = chartParams
            lineChart.columnWidth = mColumns
            lineChart.requestLayout()
            lineChart.invalidate()
            lineChart.setColors(theme.chartPrimaryColor, theme.chartSecondaryColor)
            // Temperatures are read from the same `startIndex` as the columns so the points line
            // up with them. The second series is passed empty.
            lineChart.setData(
                WeatherDataUtils.getHourlyTemperatures(weatherData, settings.temperatureUnit, startIndex),
                arrayOf<Float>()
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The icon starts INVISIBLE with the high image, so it keeps its space when no threshold is
     * crossed; it is GONE only when `useTempIcons` is false. Both comparisons are strict and use
     * the truncated temperature. Example: with a high threshold of 30, "31.9" becomes 31 and shows
     * the high icon, while "30.5" becomes 30 and stays invisible. An unparseable temperature also
     * leaves the icon invisible.
     */
    fun setTemperatureIcon(hourlyCondition: WeatherHourlyCondition, iconTemp: ImageView) {
        iconTemp.visibility = View.INVISIBLE
        iconTemp.setImageResource(R.drawable.temp_high)
        try {
            if (useTempIcons) {
                val temperature = hourlyCondition.tempCelsius.toFloat().toInt()
                val settings = renderData.viewModel.settings
                if (temperature > settings.highTempThreshold) {
                    iconTemp.setImageResource(R.drawable.temp_high)
                    iconTemp.visibility = View.VISIBLE
                } else if (temperature < settings.lowTempThreshold) {
                    iconTemp.setImageResource(R.drawable.temp_low)
                    iconTemp.visibility = View.VISIBLE
                }
            } else {
                iconTemp.visibility = View.GONE
            }
        } catch (ex: NumberFormatException) {
            ex.printStackTrace()
        }
    }
}
