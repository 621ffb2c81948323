/*
 * Builds a daily forecast card from up to seven forecast days. Each day gets two tiles: the upper
 * tile shows the icon, weekday, date and weekend shading, and the lower tile shows the chance of
 * precipitation. The same high and low temperatures also feed a line chart and a bar chart.
 * render() clears and refills both tile rows each time it runs and relies on index from the base
 * class as the first forecast day shown. chartType is read from preferences at construction and
 * decides, in updateChartVisibility(), which of the two charts is visible.
 */
package com.zalrotra.common.weather.forecast.current

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.listeners.DispatchingCallback
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherDataUtils
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.data.WeatherForecastConditionV2
import com.zalrotra.weather.forecast.current.BaseCardDailyForecast
import com.zalrotra.weather.forecast.current.BaseCardUtils
import com.zalrotra.weather.forecast.current.RenderData
import com.zalrotra.widgets.ChartWidgetTextProviders
import com.zalrotra.widgets.HighLowBarChartWidget
import com.zalrotra.widgets.HighLowLineChartWidget
import com.zalrotra.widgets.ImageToggle
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.zalrotra.transparentclockweather.R

/**
 * Card for the daily forecast; all drawing happens in render(), which reads the RenderData held by
 * the base class rather than the constructor argument.
 */
@Suppress("DEPRECATION")
class CardDailyForecast(
    rd: RenderData,
    view: View,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) :
    BaseCardDailyForecast(
        rd,
        view,
        prefs,
        rcHelper,
        gaHelper,
        iabUtils,
        appConfig
    ) {

    /**
     * Chart type value for which the day/night toggle is drawn checked in render().
     */
    val defaultType = 1
    /**
     * Read once when the card is built; 0 shows the bar chart and any other value shows the line
     * chart, so the value only changes on screen when updateChartVisibility() runs.
     */
    var chartType = prefs.getInt(0, "user_dg_type")

    init {
        // Units are applied at construction, so the values WeatherUnitUtilities produces during
        // render() follow the settings that held when the card was built.
        WeatherUnitUtilities.applyUnits(rd.viewModel.settings.units)
    }

    override fun render() {
        val data = renderData
        // A finishing activity or a detached view ends rendering before any view is touched.
        if (data.activity.isFinishing)
            return

        val view = this.view ?: return

        setContentLayout(R.id.daily_content)

        val title = view.findViewById<TextView>(R.id.title)
        val typeface = data.typeface
        title.typeface = typeface
        val theme = data.theme
        title.setTextColor(theme.textColor)
        val clickListener = data.clickListener

        // In edit mode both settings buttons get the accent color and share the card click
        // listener; otherwise both are hidden along with the progress bar.
        if (data.editable) {
            val cardSettings = view.findViewById<TextView>(R.id.settings)
            cardSettings.setTextColor(theme.accentColor)
            view.findViewById<View>(R.id.settings_container).setOnClickListener(clickListener)

            val cardSettings2 = view.findViewById<TextView>(R.id.settings2)
            cardSettings2.setTextColor(theme.accentColor)
            view.findViewById<View>(R.id.settings2_container).setOnClickListener(clickListener)

            view.findViewById<View>(R.id.settings2_container).visibility = View.VISIBLE
            view.findViewById<View>(R.id.settings_container).visibility = View.VISIBLE

        } else {
            view.findViewById<View>(R.id.settings2_container).visibility = View.GONE
            view.findViewById<View>(R.id.settings_container).visibility = View.GONE
            view.findViewById<View>(R.id.progressBar).visibility = View.GONE
        }

        val forecastList = view.findViewById<LinearLayout>(R.id.list)
        val forecastList2 = view.findViewById<LinearLayout>(R.id.list2)

        // Both rows are cleared before the weather data check, so a card without data shows no old
        // tiles.
        forecastList.removeAllViews()
        forecastList2.removeAllViews()

        val weatherData = data.weatherData ?: return
        val forecastData: List<WeatherForecastConditionV2> = weatherData.forecastConditions

        val inflater = data.activity.layoutInflater
        val count: Int

        // at most 7 days are shown
        var visibleItems = forecastData.size
        appConfig.refresh()
        if (visibleItems > 7) {
            appConfig.refresh()
            visibleItems = 7
        }
        // count is the exclusive end of the loop, clamped to the list size; e.g. index 5,
        // visibleItems 7 and 10 forecasts give count 10, which draws 5 tiles.
        count = if (index + visibleItems > forecastData.size) {
            forecastData.size
        } else {
            index + visibleItems
        }

        var minCellWidth =
            data.resources.getDimension(R.dimen.daily_forecast_cell_width_min).toInt()
        val availableWidth = data.availableWidth
        // Cells widen to fill the row only when the minimum widths fit; e.g. min 100, 5 items,
        // padding 20 and width 700: 520 < 700, so each cell becomes (700 - 40) / 5 = 132.
        if (visibleItems > 0 && minCellWidth * visibleItems + data.horizontalPadding < availableWidth) {
            minCellWidth = (availableWidth - data.horizontalPadding * 2) / visibleItems
        }

        // One LayoutParams instance is shared by every tile in both rows, so all cells get the
        // same width.
        val cellParams = LinearLayout.LayoutParams(minCellWidth, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Holds the last date that parsed; if a forecast's date does not parse, its tile repeats
        // the previous day's date, or the current time for the first tile.
        var date = Calendar.getInstance().time
        val dateFormatter: DateFormat = SimpleDateFormat("yyMMdd")
        val dateFormatter2: DateFormat = SimpleDateFormat(data.viewModel.settings.dateFormatPattern)
        val showPrecipitation = WeatherUtilities.isPrecipitationShown(data.precipitationSetting)
        val cal = Calendar.getInstance()
        // Weekday of the device's current day; only tiles for other weekdays are recolored below.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)

        for (i in index until count) {
            val forecast = forecastData[i]
            // Tiles are inflated without a parent, so their size comes only from cellParams.
            val tile = inflater.inflate(R.layout.daily_card_tile_vertical, null, false)
            val tile2 = inflater.inflate(R.layout.daily_card_tile_vertical_2, null, false)
            tile.layoutParams = cellParams
            tile2.layoutParams = cellParams

            val iconView = tile.findViewById<ImageView>(R.id.icon)
            val dayView = tile.findViewById<TextView>(R.id.day)
            val dateView = tile.findViewById<TextView>(R.id.date)
            val tempHighView = tile.findViewById<TextView>(R.id.tempHigh)
            val tempLowView = tile.findViewById<TextView>(R.id.tempLow)
            val tempHighLayout = tile.findViewById<LinearLayout>(R.id.tempHighLayout)
            val tempLowLayout = tile.findViewById<LinearLayout>(R.id.tempLowLayout)
            val tempHighIcon = tile.findViewById<ImageView>(R.id.tempHighIcon)
            val tempLowIcon = tile.findViewById<ImageView>(R.id.tempLowIcon)

            iconView.setOnClickListener(clickListener)
            // The icon view's id is replaced with the forecast index i, so the shared click
            // listener receives that index as the clicked view's id.
            iconView.id = i

            val icon = WeatherIconUtilities.getIcon(
                WeatherIconUtilities.resPacks,
                data.activity,
                appConfig,
                data.viewModel.settings.iconPack,
                prefs,
                forecast.conditionId,
                false
            )

            iconView.setImageDrawable(icon)

            dayView.typeface = typeface
            dayView.setTextColor(theme.textColor)
            dayView.text = WeatherUtilities.getShortWeekday(forecast.dayofWeekInt, data.activity)
                .uppercase(Locale.getDefault())

            dateView.typeface = typeface
            dateView.setTextColor(theme.textColor)

            date = try {
                // Forecast dates are expected in yyMMdd form; the !! assumes parse never returns
                // null for a string it accepts.
                dateFormatter.parse(forecast.localDate)!!
            } catch (e: ParseException) {
                e.printStackTrace()
                date
            }

            dateView.text = dateFormatter2.format(date)

            cal.time = date
            // The current day's tile keeps its layout colors; other days get the not-focused
            // colors.
            if (cal[Calendar.DAY_OF_WEEK] != today) {
                // sundays and saturdays
                if (cal[Calendar.DAY_OF_WEEK] == 1 || cal[Calendar.DAY_OF_WEEK] == 7) {
                    tile.setBackgroundColor(
                        GraphicsUtils.getColor(R.color.daily_card_tile_bg_notfocused_sat, data.activity)
                    )
                    dayView.setBackgroundColor(
                        GraphicsUtils.getColor(R.color.daily_card_header_bg_notfocused_sat, data.activity)
                    )
                    dayView.setTextColor(
                        GraphicsUtils.getColor(
                            R.color.daily_card_header_fg_notfocused_sat,
                            data.activity
                        )
                    )

                } else {
                    tile.setBackgroundColor(
                        GraphicsUtils.getColor(R.color.daily_card_tile_bg_notfocused, data.activity)
                    )
                    dayView.setBackgroundColor(
                        GraphicsUtils.getColor(R.color.daily_card_header_bg_notfocused, data.activity)
                    )
                    dayView.setTextColor(
                        GraphicsUtils.getColor(
                            R.color.daily_card_header_fg_notfocused,
                            data.activity
                        )
                    )
                }
            }

            // Precipitation.
            tempHighLayout.visibility = View.GONE
            tempLowLayout.visibility = View.GONE

            val layoutPrecipitation2Wrapper = tile2.findViewById<LinearLayout>(R.id.botton_left4)
            if (showPrecipitation) {
                val pop2Icon = tile2.findViewById<ImageView>(R.id.pop_icon)
                val pop2Value = tile2.findViewById<TextView>(R.id.pop_text)
                pop2Value.typeface = typeface
                pop2Value.setTextColor(theme.textColor)
                try {
                    // The probability string goes through Float and then Int, so a decimal value
                    // is cut down; e.g. "42.7" shows as "42%".
                    val chanceOfRain = forecast.precipitationProb.toFloat().toInt()
                    pop2Value.text = "$chanceOfRain%"
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    // A value that is not a number is shown as it stands with a percent sign.
                    pop2Value.text = forecast.precipitationProb + "%"
                }

                val temp = (forecast.tempMaxCelsius  - forecast.tempMinCelsius) / 2
                val conditionId = forecast.conditionId

                // The temperature value and the condition id choose which of the two drawables is
                // used as the precipitation icon.
                if (WeatherUtilities.isSnow(temp, conditionId)) {
                    pop2Icon.setImageResource(R.drawable.calm)
                } else {
                    pop2Icon.setImageResource(R.drawable.windy)
                }

            } else {
                // With precipitation hidden, the whole lower block of the second tile is removed
                // from layout.
                layoutPrecipitation2Wrapper.visibility = View.GONE
            }

            forecastList.addView(tile)
            forecastList2.addView(tile2)
        }

        val dayNightToggleButton = view.findViewById<ImageToggle>(R.id.dayNightToggleButton)
        // The toggle shows as checked only when the stored chart type equals defaultType.
        dayNightToggleButton.checked = chartType == defaultType
        dayNightToggleButton.updateIcons()
        // Toggle changes are forwarded through DispatchingCallback with this card and the number
        // 6.
        dayNightToggleButton.listener = DispatchingCallback(this, 6)

        val startIndex = index
        if (!data.activity.isFinishing && data.fragment.isAdded && weatherData != null) {

            val settings = data.viewModel.settings

            // Highs and lows are fetched for the same start index and visibleItems as the tiles,
            // in Celsius or Fahrenheit according to settings; the boolean selects the high or the
            // low series.
            val highs =
                WeatherDataUtils.getTemperatures(
                    weatherData,
                    visibleItems,
                    startIndex,
                    settings.isCelsius,
                    true
                )
            val lows =
                WeatherDataUtils.getTemperatures(
                    weatherData,
                    visibleItems,
                    startIndex,
                    settings.isCelsius,
                    false
                )

            val highValues = highs.toTypedArray()
            val lowValues = lows.toTypedArray()

            val lineChart =
                view.findViewById<HighLowLineChartWidget>(R.id.line_chart)
            val weatherCurrentCondition = data.currentCondition
            // The line chart is optional in the layout; when present it gets the same data as the
            // bar chart.
            if (lineChart != null) {
                lineChart.setValues(highValues, lowValues)
                if (weatherCurrentCondition != null) {
                    // The marker shows the current temperature in the unit the chart uses,
                    // converted from Celsius when settings use Fahrenheit.
                    var temp =
                        weatherCurrentCondition.tempCelsius

                    if (!settings.isCelsius) {
                        temp = WeatherUtilities.celsiusToFahrenheit(temp)
                    }
                    lineChart.limitToMarker = true
                    lineChart.invalidate()
                    val color = theme.chartColor
                    lineChart.markerValue = temp
                    lineChart.markerColor = color
                    val p = lineChart.markerPaint
                    p.color = color
                    // Line width is 1 multiplied by the chart's density, so the marker is one
                    // density-independent pixel thick.
                    p.strokeWidth = (1 * lineChart.density)
                    lineChart.invalidate()
                }

                lineChart.headerTextProvider = headerTextProvider

                val textColor = theme.valueTextColor
                val chartColor = theme.chartColor
                val chartBottomColor = theme.chartGradientEndColor

                // Theme colors are applied only when set, so a null color leaves the widget's own
                // default.
                if (textColor != null) {
                    lineChart.valueTextColor = textColor
                }
                if (chartColor != null) {
                    lineChart.highLineColor = chartColor
                }
                if (chartBottomColor != null) {
                    lineChart.lowLineColor = chartBottomColor
                }
            }

            val barChart =
                view.findViewById<HighLowBarChartWidget>(R.id.bar_chart)
            // Same setup as the line chart: a reference line at the current temperature, weekday
            // headers and theme colors.
            if (barChart != null) {
                barChart.setValues(highValues, lowValues)
                if (weatherCurrentCondition != null) {
                    var temp =
                        weatherCurrentCondition.tempCelsius

                    if (!settings.isCelsius) {
                        temp = WeatherUtilities.celsiusToFahrenheit(temp)
                    }
                    barChart.showReferenceLine = true
                    barChart.invalidate()
                    val color = theme.chartColor
                    barChart.referenceValue = temp
                    barChart.referenceColor = color
                    val p = barChart.linePaint
                    p.color = color
                    p.strokeWidth = 1 * barChart.density
                    barChart.invalidate()
                }

                barChart.headerTextProvider = headerTextProvider

                val textColor = theme.valueTextColor
                val chartColor = theme.chartColor
                val chartBottomColor = theme.chartGradientEndColor

                if (textColor != null) {
                    barChart.valueTextColor = textColor
                }
                if (chartColor != null) {
                    barChart.barColor = chartColor
                }
                if (chartBottomColor != null) {
                    barChart.barGradientEndColor = chartBottomColor
                }

            }

        }

        // Runs after both charts are filled, so only the one chosen by chartType is shown.
        updateChartVisibility()

        val cardSource = view.findViewById<TextView>(R.id.source)
        cardSource.typeface = typeface
        cardSource.setTextColor(theme.headerColor)

        appConfig.save()

        cardSource.setOnClickListener(clickListener)
        // The source label's text comes from BaseCardUtils, and a click on it goes to the card's
        // shared click listener.
        cardSource.text = BaseCardUtils.createSourceLink(
            prefs,
            data.viewModel.settings,
            data.resources,
            data.location,
            rcHelper
        )

        cardSource.visibility = View.VISIBLE
    }

    /**
     * Gives each chart column the upper-case short weekday of forecast index + pos, so the headers
     * line up with the tiles; a missing forecast passes weekday 0. It reads the rd captured at
     * construction.
     */
    val headerTextProvider = object : ChartWidgetTextProviders.HeaderTextProvider {
        override fun getHeaderText(pos: Int): String {
            val index = index + pos
            val activity = rd.activity
            return WeatherUtilities.getShortWeekday(
                    rd.weatherData?.getForecastCondition(index)?.dayofWeekInt ?: 0,
                    activity
                ).uppercase(Locale.getDefault())
        }
    }

    /**
     * Safe to call at any time; with no view it does nothing, and otherwise exactly one chart is
     * visible, the bar chart when chartType is 0.
     */
    fun updateChartVisibility() {
        val view = view

        view?.findViewById<HighLowLineChartWidget>(R.id.line_chart)?.visibility =
            if (chartType == 0) View.GONE else View.VISIBLE
        view?.findViewById<HighLowBarChartWidget>(R.id.bar_chart)?.visibility =
            if (chartType == 0) View.VISIBLE else View.GONE
    }
}
