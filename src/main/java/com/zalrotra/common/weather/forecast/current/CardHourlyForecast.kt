/*
 * Builds the hourly forecast card: a horizontal row of up to twelve hour cells and a temperature
 * line chart, both drawn from the shared renderData. render() first sets showTempIcons, then sets
 * up the navigation arrows and works out one column width. It inflates a cell per hour from
 * startIndex and fills in its time or day label, precipitation text and icon, warm or cold marker,
 * and condition icon. It then sizes the chart to that same column width so its points line up with
 * the cells. updateTempIcon reads showTempIcons, so it gives correct results only after render has
 * set that flag.
 */
package com.zalrotra.common.weather.forecast.current

import android.view.View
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
import com.zalrotra.weather.forecast.current.BaseCard
import com.zalrotra.weather.forecast.current.BaseCardHourlyForecast
import com.zalrotra.weather.forecast.current.BaseCardUtils
import com.zalrotra.weather.forecast.current.RenderData
import com.zalrotra.widgets.LineChartWidget
import java.util.Locale
import com.zalrotra.transparentclockweather.R

/**
 * A card subclass whose drawing is done entirely in render(). It relies on startIndex,
 * hourlyConditions, cardView, iconPackage, renderData and hideProgress from
 * BaseCardHourlyForecast.
 */
class CardHourlyForecast constructor(
    data: RenderData, root: View,
    preferences: Prefs, rcHelper: RcHelper, gaHelper: GaHelper,
    iabUtils: IABUtils, appConfig: AppConfig
) : BaseCardHourlyForecast(data, root, preferences, rcHelper, gaHelper, iabUtils, appConfig) {

    @JvmField
    var showTempIcons = false

    /** Hours the card shows, one cell each. */
    val numHoursToShow = 12

    /**
     * Does nothing when the activity is finishing or no card view exists. Any other failure inside
     * the cell loop or chart setup is caught and printed, so the card can be left partly filled.
     */
    override fun render() {
        val data = renderData
        if (data.activity.isFinishing) {
            return
        }
        val view = cardView ?: return

        // The progress bar is hidden before any content is built, so it disappears even if the
        // later steps throw.
        hideProgress(R.id.hourly_forecast_progress_bar)

        // show or hide temp icons
        showTempIcons = ApplicationUtilities.isTempIconsEnabled(data.activity, iconPackage)

        // set card title
        val tvCardTitle = view.findViewById<TextView>(R.id.card_title)
        tvCardTitle.typeface = data.typeface
        tvCardTitle.setTextColor(data.theme.textColor)

        // set hour nav arrows
        if (data.showControls) {
            // Both arrow layouts get the same click listener from renderData.
            val tvGoBackHour = view.findViewById<TextView>(R.id.go_back_hour)
            tvGoBackHour.setTextColor(data.theme.navigationTextColor)
            view.findViewById<View>(R.id.back_layout).setOnClickListener(data.onClickListener)

            val tvAdvanceHour = view.findViewById<TextView>(R.id.advance_hour)
            tvAdvanceHour.setTextColor(data.theme.navigationTextColor)
            view.findViewById<View>(R.id.forward_layout).setOnClickListener(data.onClickListener)

            view.findViewById<View>(R.id.back_layout).visibility = View.VISIBLE
            view.findViewById<View>(R.id.forward_layout).visibility = View.VISIBLE
        } else {
            // Without controls, the limited-forecast warning is hidden too. With controls, its
            // visibility is left as it was.
            view.findViewById<View>(R.id.back_layout).visibility = View.GONE
            view.findViewById<View>(R.id.forward_layout).visibility = View.GONE
            view.findViewById<View>(R.id.limited_forecast_warning).visibility = View.GONE
        }

        // add hourly entries
        // let's add the conditions
        val provider = data.weatherSource
        // Providers that give a precipitation chance get the larger cell width.
        var width = if (WeatherUtilities.providesPrecipitationChance(provider)) {
            data.resources.getDimension(R.dimen.larger_weather_cell_width).toInt()
        } else {
            data.resources.getDimension(R.dimen.weather_cell_width).toInt()
        }
        // At most 12 cells are shown. When fewer than 12 hours remain after startIndex, the bound
        // is the last index, hourlyConditions.size - 1, so every remaining hour is shown.
        // Example: size 30, startIndex 25 gives endIndex 29.
        val endIndex = if ((startIndex + 12) > hourlyConditions!!.size) {
            // If startIndex is at or past the list size, endIndex falls below startIndex and the
            // loop draws nothing. For example, size 30 and startIndex 30 give endIndex 29 and the
            // empty range 30..29.
            hourlyConditions!!.size - 1
        } else {
            startIndex + 11
        }
        val paddingPixels = data.resources.getDimension(R.dimen.weather_cell_padding).toInt()
        val renderWidth = data.width
        // This is the width needed for twelve default cells plus padding on both sides. When the
        // render area is wider, cells are stretched using integer division. Example: padding 8,
        // cell 60 gives 728; a render width of 1000 gives (1000 - 8) / 12 = 82.
        val screenWidth = paddingPixels * 2 + width * 12
        if (screenWidth < renderWidth) {
            width = (renderWidth - paddingPixels) / 12
        }
        val container = view.findViewById<LinearLayout>(R.id.hourly_conditions_container)
        // Clearing first keeps a repeated render from appending a second set of cells.
        container.removeAllViews()

        val weatherData = renderData.weatherData
        // With no weather data, the container stays empty and the chart is not updated.
        if (weatherData != null) {
            var sunRiseMinute = 0
            var sunSetMinute = 0
            // If a conversion throws, the minutes not yet set stay 0, and every later isNight call
            // uses those values.
            try {
                val sunrise = weatherData.currentCondition.sunrise
                sunRiseMinute = BaseCard.toSunriseMinutes(sunrise)

                val sunset = weatherData.currentCondition.sunset
                sunSetMinute = BaseCard.toSunsetMinutes(sunset)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val inflater = data.activity.layoutInflater
            // One LayoutParams instance is shared by every cell in this render.
            val layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)

            val vmSettings = data.viewModel.settings
            val precipitationUnit = WeatherUnitUtilities.Precipitation(vmSettings.precipitationUnit)

            try {
                // Stays null for the first cell, so that cell always shows a time rather than a
                // day name.
                var lastDay: String? = null
                // The range is inclusive. Indices at or past the list size are skipped rather
                // than read.
                for (i in startIndex..endIndex) {
                    if (i >= hourlyConditions!!.size) {
                        continue
                    }
                    val hr = hourlyConditions!!.get(i)
                    val vi: View = inflater.inflate(R.layout.weather_box_rect, container, false)

                    // Each inflated cell gets its own generated id, since they all come from the
                    // same layout.
                    vi.id = View.generateViewId()
                    vi.layoutParams = layoutParams

                    val day = vi.findViewById<TextView>(R.id.time)
                    val icon = vi.findViewById<ImageView>(R.id.icon)
                    val tempIcon = vi.findViewById<ImageView>(R.id.alertIcon)

                    // Typeface for the texts
                    day.typeface = data.typeface
                    val dayString = BaseCardUtils.formatDayName(data.activity, hr.localDate)
                    // Upper-cased with the default locale. The comparison below also ignores case.
                    val currentDay = dayString.uppercase(Locale.getDefault())

                    // the first hour of a new day shows the day name instead of the time
                    if (lastDay != null && !lastDay.equals(currentDay, true)) {
                        // A new-day cell swaps in the day-divider colours for both the cell and
                        // its label.
                        day.text = currentDay
                        vi.setBackgroundColor(GraphicsUtils.getColor(R.color.weather_cell_bg_current, data.activity))
                        day.setBackgroundColor(GraphicsUtils.getColor(R.color.day_divider_bg, data.activity))
                        day.setTextColor(GraphicsUtils.getColor(R.color.day_divider_text, data.activity))
                    } else {
                        // Hours within the same day show the formatted time with the normal cell
                        // colours.
                        day.text = FormatUtilities.formatTime(hr.localTime, vmSettings.timeFormat, true)
                        vi.setBackgroundColor(GraphicsUtils.getColor(R.color.weather_cell_bg, data.activity))
                        day.setBackgroundColor(GraphicsUtils.getColor(R.color.weather_cell_time_bg, data.activity))
                        day.setTextColor(GraphicsUtils.getColor(R.color.weather_cell_text_current, data.activity))
                    }

                    // This hour's warm or cold marker depends on showTempIcons, which was set
                    // earlier in this render.
                    updateTempIcon(hr, tempIcon)

                    val precipitationIcon = vi.findViewById<ImageView>(R.id.precipIcon)
                    val precipitationText = vi.findViewById<TextView>(R.id.precipProb)
                    precipitationText.typeface = data.typeface
                    precipitationText.setTextColor(data.theme.textColor)

                    var temperature: Float
                    try {
                        // An unparseable temperature becomes 0.0. That value then feeds the snow
                        // check and the precipitation amount formatting below.
                        temperature = hr.tempCelsius.toFloat()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        temperature = 0.0f
                    }

                    // isSnow is decided per hour from temperature and condition. isSnowfall
                    // depends only on the provider and the settings.
                    val isSnow = WeatherUtilities.isSnow(temperature, hr.conditionId)
                    val isSnowfall = PrecipitationUtils.isSnowfall(provider, vmSettings.precipitationMode)
                    // Providers that give a probability show it as a whole percentage. If it cannot
                    // be parsed as a number, the raw string is shown with "%" appended.
                    if (WeatherUtilities.providesPrecipitationChance(provider)) {
                        try {
                            // Converting to float and then int truncates the value, so "37.8"
                            // shows as "37%".
                            precipitationText.text = hr.precipitationProb.toFloat().toInt().toString() + "%"
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            precipitationText.text = hr.precipitationProb + "%"
                        }

                    } else {
                        // Providers without a chance value show a formatted amount instead, using
                        // the unit from the settings.
                        val precipString = WeatherUtilities.formatPrecipitationAmount(
                            data.activity, isSnowfall,
                            provider, hr.precipitationMM, hr.conditionId,
                            temperature, precipitationUnit, true
                        )
                        precipitationText.text = precipString
                    }

                    // The precipitation icon drawable is picked only from the per-hour isSnow
                    // result.
                    val rid = if (isSnow) {
                        R.drawable.ic_mph_image
                    } else {
                        R.drawable.ic_kph_image
                    }
                    precipitationIcon.setImageResource(rid)

                    // Night is judged from the hour's local time against the sunrise and sunset
                    // minutes computed above.
                    val isNight = DayNight.isNight(hr.localTime, sunRiseMinute, sunSetMinute)

                    // numHoursToShow is passed to the icon lookup along with the icon set,
                    // package, condition and night flag.
                    icon.setImageDrawable(
                        WeatherIconUtilities.getWeatherIconDrawable(
                            WeatherIconUtilities.INSTANCE_DEFAULT,
                            data.activity, numHoursToShow,
                            vmSettings.iconSet,
                            iconPackage,
                            hr.conditionId,
                            isNight
                        )
                    )

                    container.addView(vi)
                    if (i == endIndex) {
                        break
                    }
                    // lastDay is updated only after the cell is added, so the next cell compares
                    // against this hour's day.
                    lastDay = currentDay
                }

                val lineChart = view.findViewById<LineChartWidget>(R.id.hourly_chart)
                val height = renderData.resources.getDimension(R.dimen.hourly_card_chart_height).toInt()
                // The chart is always twelve columns wide, even when fewer cells were drawn.
                // columnWidth equals the cell width, so the columns sit under the cells.
                lineChart.layoutParams = LinearLayout.LayoutParams(width * 12, height)
                lineChart.columnWidth = width
                lineChart.requestLayout()
                lineChart.invalidate()
                lineChart.setColors(
                    GraphicsUtils.getColor(R.color.temp_positive, renderData.activity),
                    GraphicsUtils.getColor(R.color.temp_negative, renderData.activity)
                )
                // Temperatures are taken from startIndex in the user's unit. An empty second array
                // is passed alongside them.
                val temperatures = WeatherDataUtils.getHourlyTemperatures(
                    weatherData, vmSettings.temperatureUnit, startIndex
                )
                lineChart.setData(temperatures, arrayOfNulls<Float>(0))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Starts each call from INVISIBLE with the warm image. When icons are enabled, the warm marker
     * shows only strictly above the high threshold and the cold marker only strictly below the low
     * threshold; values in between stay INVISIBLE and keep their space. For example, a high
     * threshold of 30 and a temperature of "30.9" truncate to 30, which is not above 30, so no
     * marker shows. When icons are disabled the marker is GONE. A parse failure leaves it
     * INVISIBLE.
     */
    fun updateTempIcon(hr: WeatherHourlyCondition, tempIcon: ImageView) {
        tempIcon.visibility = View.INVISIBLE
        tempIcon.setImageResource(R.drawable.ic_temp_warm_image)
        try {
            if (showTempIcons) {
                val temp = hr.tempCelsius.toFloat().toInt()
                val vmSettings = renderData.viewModel.settings
                if (temp > vmSettings.highTempThreshold) {
                    tempIcon.setImageResource(R.drawable.ic_temp_warm_image)
                    tempIcon.visibility = View.VISIBLE
                } else if (temp < vmSettings.lowTempThreshold) {
                    tempIcon.setImageResource(R.drawable.ic_temp_cold_image)
                    tempIcon.visibility = View.VISIBLE
                }
            } else {
                tempIcon.visibility = View.GONE
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }
}
