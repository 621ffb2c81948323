/*
 * Builds the wind card: it fills in the current wind speed, direction, unit and wind chill, then
 * inflates one column per hourly forecast, up to 12 of them. Each column has a bar scaled against
 * the highest speed in that window. render is the entry point. It reads settings, colors and the
 * typeface from RenderData and sets showAlerts before building any column, then calls setAlertIcon
 * and getWindColor for each column. Whether the weather source provides gusts picks between two
 * column layouts; the hazard layout adds a gust speed and keeps the chart legend. An exception
 * inside the main try block is printed and stops the rest of the build, leaving the views filled
 * so far.
 */
package com.zalrotra.weather.forecast.current

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.weather.BaseWeatherUtilities
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.weather.data.WeatherHourlyCondition
import java.text.DecimalFormat
import java.util.Locale

/**
 * Passes every constructor argument to BaseCard unchanged.
 */
open class BaseCardWindForecast(
    data: RenderData,
    view: View,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    config: AppConfig
) : BaseCard(data, view, prefs, rcHelper, gaHelper, iabUtils, config) {

    /**
     * Refreshed from the strong wind setting on every render, before any column is built.
     * setAlertIcon reads it, so a call to setAlertIcon before the first render sees false.
     */
    var showAlerts = false

    /** The setting that turns on the strong wind alerts, which mark windy hours on this card. */
    private val windCardKey = "strongWindNotifications"

    override fun render() {
        // Nothing is drawn for a finishing activity or when canRender rejects the view and data.
        // The non-null assertions on the next two lines sit outside the try block below, so a null
        // there escapes render.
        if (data.activity.isFinishing) return
        if (!canRender(view, data)) return

        val cardView = view!!
        val current = data.currentCondition!!

        try {
            showSection(R.id.section_wind_forecast)

            showAlerts = ApplicationUtilities.isEnabled(data.activity, windCardKey)

            val txtTitle = cardView.findViewById<TextView>(R.id.txtTitle)
            txtTitle.typeface = data.typeface
            txtTitle.setTextColor(data.colors.titleColor)
            // With details off, the whole toggle container is removed from the layout instead of
            // leaving the button without a click handler.
            if (data.showDetails) {
                cardView.findViewById<TextView>(R.id.toggle_button).setTextColor(data.colors.accentColor)
                cardView.findViewById<View>(R.id.toggle_view).setOnClickListener(data.clickListener)
            } else {
                cardView.findViewById<View>(R.id.toggle_container).visibility = View.GONE
            }

            // Sources that provide gusts get the hazard column layout with a gust line. Other
            // sources also lose the chart legend.
            val isHazard = WeatherUtilities.providesWindGusts(data.weatherSource)

            val txtWindSpeed = cardView.findViewById<TextView>(R.id.txtWindSpeed)
            val txtWindSpeedUnit = cardView.findViewById<TextView>(R.id.txtWindSpeedUnit)
            val txtWindChill = cardView.findViewById<TextView>(R.id.txtWindChill)
            val txtWindSpeedUnit2 = cardView.findViewById<TextView>(R.id.txtWindSpeedUnit2)
            val txtWindDirection = cardView.findViewById<TextView>(R.id.txtWindDirection)
            val imgWindDir = cardView.findViewById<ImageView>(R.id.imgWindDir)

            val background = cardView.findViewById<ImageView>(R.id.background)
            // The layout may lack a background image view, so the Glide load only runs when one is
            // found.
            if (background != null) {
                Glide.with(data.activity)
                    .asDrawable()
                    .load(R.drawable.bg_cl_sunwhite)
                    .into(background)
            }

            if (!isHazard) {
                cardView.findViewById<View>(R.id.wf_chart_text_legend).visibility = View.GONE
            }

            var windSpeed: Float
            // If the first hourly speed below fails to parse, this fallback value is the one
            // counted in the max instead.
            try {
                windSpeed = current.windSpeedKmph.toFloat()
            } catch (e: NumberFormatException) {
                windSpeed = 0f
                e.printStackTrace()
            }
            // apply colors
            txtWindSpeed.setTextColor(data.colors.windSpeedColor)
            txtWindSpeedUnit.setTextColor(data.colors.labelColor)
            txtWindChill.setTextColor(data.colors.windSpeedColor)
            txtWindSpeedUnit2.setTextColor(data.colors.windSpeedColor)
            txtWindDirection.setTextColor(data.colors.windSpeedColor)

            // The formatter gets one combined text and the unit from settings. For a speed of 12
            // the text starts with "12 kmph " and is followed by windShort.
            txtWindSpeed.text =
                WeatherUtilities.formatWindConditionFull(
                    data.activity,
                    current.windSpeedKmph +
                            " kmph " +
                            current.windShort,
                    data.config.settings.windSpeedUnit, false, false
                )

            txtWindSpeedUnit2.text =
                WeatherUtilities.getWindSpeedUnitName(
                    data.activity,
                    data.config.settings.windSpeedUnit
                )
            txtWindDirection.text =
                WeatherUtilities.getWindDirectionName(
                    data.activity,
                    BaseWeatherUtilities.getWindDirectionCode(current.windDir)
                )

            // Wind chill only shows when isWindSpeedInRange accepts the pair of temperature and
            // speed. Otherwise its value, unit and container are all hidden.
            if (!WeatherUtilities.isWindSpeedInRange(current.tempCelsius, current.windSpeedKmph)) {
                txtWindChill.visibility = View.GONE
                txtWindSpeedUnit.visibility = View.GONE
                cardView.findViewById<View>(R.id.wind_chill_layout).visibility = View.GONE
            } else {
                // The chill value is computed in Celsius and converted only when settings are not
                // Celsius. "#.#" keeps at most one decimal and drops a trailing zero, so 5.0 shows
                // as 5°C and 23.46 as 23.5°F.
                var windChill = WeatherUtilities.getWindChill(
                    current.tempCelsius,
                    current.windSpeedKmph
                )
                windChill = if (data.config.settings.isCelsius) {
                    windChill
                } else {
                    WeatherUtilities.celsiusToFahrenheit(windChill)
                }
                txtWindChill.text = DecimalFormat("#.#").format(windChill) +
                        "°" + (if (data.config.settings.isCelsius) "C" else "F")
            }

            imgWindDir.setImageResource(
                WeatherUtilities.getWindDirectionIcon(
                    current.windDir
                )
            )

            val weatherDataLayout: LinearLayout = cardView.findViewById(R.id.wf_data_container)
            // Clearing first stops a repeated render from stacking a second set of columns after
            // the first.
            weatherDataLayout.removeAllViews()

            val inflater =
                data.activity.layoutInflater
            var forecastItemLayout: View
            var barView: View
            var txtGustSpeed: TextView
            var windDirIcon: ImageView
            var txtForecastTime: TextView
            var txtForecastTemp: TextView
            // Starts far below any real speed, so the first parsed hour becomes the max.
            var maxWindSpeed = -1000f
            var forecastTime: String
            var deltaHeight: Int
            var gustSpeed = 0f
            var strDay: String
            var strDay2: String? = null

            val startHour = this.startHour
            var footerId: Int
            // show at most 12 hours, limited by the available hourly data
            val endHour = if (startHour + 12 >= hourlyConditions!!.size) {
                hourlyConditions!!.size - 1
            } else {
                startHour + 11
            }
            // Example: startHour 3 with 10 hourly entries gives 3..9, which is 7 columns; with 20
            // entries it gives 3..14, which is 12 columns. If startHour is at or past the list
            // size, the range is empty and no columns are added.
            val range = IntRange(startHour, endHour)
            for (i in range) {
                val forecastCondition = hourlyConditions!![i]
                try {
                    // A bad hourly value leaves windSpeed at the last parsed speed, so that
                    // earlier value is counted again.
                    windSpeed = forecastCondition.windSpeedKmph.toFloat()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                if (windSpeed > maxWindSpeed) maxWindSpeed = windSpeed
            }
            // in case of no or low wind speeds, assume a max of 30
            if (maxWindSpeed < 30) maxWindSpeed = 30f

            val maxHeight = data.resources().getDimension(R.dimen.wind_bar_max_height).toInt()
            val barWidth = data.resources().getDimension(R.dimen.wind_bar_width).toInt()
            // This one LayoutParams instance is assigned to every column.
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            for (i in range) {
                if (i < hourlyConditions!!.size) {
                    val forecastCondition = hourlyConditions!![i]

                    // inflate forecast item
                    footerId =
                        if (isHazard) R.layout.wf_card_one_wind_forecast_item_hazard else R.layout.wf_card_one_wind_forecast_item

                    forecastItemLayout = inflater.inflate(footerId, weatherDataLayout, false)
                    forecastItemLayout.id = View.generateViewId()

                    forecastItemLayout.layoutParams = layoutParams

                    barView = forecastItemLayout.findViewById(R.id.bar)
                    windDirIcon = forecastItemLayout.findViewById(R.id.windDirIcon)
                    val imgWeatherAlert =
                        forecastItemLayout.findViewById<ImageView>(R.id.alertIcon)
                    txtForecastTemp = forecastItemLayout.findViewById(R.id.windSpeed)
                    txtForecastTime = forecastItemLayout.findViewById(R.id.time)

                    // calculate bar height
                    try {
                        // Speeds are truncated to whole numbers before scaling and display, so
                        // "12.7" gives 12. Gusts are parsed only for the hazard layout, starting
                        // from 0. A parse failure leaves either value at the previous column's.
                        windSpeed = forecastCondition.windSpeedKmph.toFloat().toInt().toFloat()
                        if (isHazard) {
                            gustSpeed =
                                forecastCondition.windGustKmph.toFloat().toInt().toFloat()
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                    // Bar height is proportional to speed against the window max: with maxHeight
                    // 100 px, speed 15 and max 30, the bar is 50 px. A zero speed would give 0 px,
                    // so it is raised to 1 px to keep the bar visible.
                    deltaHeight = (maxHeight * windSpeed / maxWindSpeed).toInt()
                    if (deltaHeight == 0) deltaHeight = 1
                    barView.layoutParams = LinearLayout.LayoutParams(barWidth, deltaHeight)
                    barView.background.setTint(getWindColor(windSpeed))

                    // Depends on showAlerts, which was set earlier in this render.
                    setAlertIcon(forecastCondition, imgWeatherAlert)

                    // put values and icons on the ui
                    txtForecastTemp.text =
                        WeatherUtilities.formatWindSpeed(
                            windSpeed,
                            data.config.settings.windSpeedUnit
                        )

                    if (isHazard) {
                        windDirIcon.setImageResource(
                            WeatherUtilities.getWindDirectionIcon(
                                forecastCondition.windDir
                            )
                        )
                        txtGustSpeed = forecastItemLayout.findViewById(R.id.txtGustSpeed)
                        txtGustSpeed.typeface = data.typeface
                        txtGustSpeed.setTextColor(data.colors.windColor)
                        txtGustSpeed.text =
                            WeatherUtilities.formatWindSpeed(
                                gustSpeed,
                                data.config.settings.windSpeedUnit
                            )
                    } else {
                        windDirIcon.setImageResource(
                            WeatherUtilities.getWindDirectionIcon(
                                forecastCondition.windDir
                            )
                        )
                    }

                    txtForecastTime.typeface = data.typeface
                    txtForecastTemp.typeface = data.typeface
                    txtForecastTime.setTextColor(data.colors.accentColor)
                    txtForecastTemp.setTextColor(data.colors.windColor)

                    forecastTime =
                        FormatUtilities.formatTime(
                            forecastCondition.localTime,
                            data.config.settings.timeFormat,
                            true
                        )
                    // A time longer than 8 characters is cut to its first 8 plus a period, so a
                    // 10-character time becomes 9 characters.
                    if (forecastTime.length > 8) forecastTime =
                        forecastTime.substring(0, 8) + "."
                    strDay = BaseCardUtils.formatDayName(
                        data.activity,
                        forecastCondition.localDate
                    ).uppercase(Locale.getDefault())
                    // strDay2 holds the previous column's day name. When the day changes, this
                    // column shows the uppercased day name instead of the time, in separator
                    // colors. The first column never does, because strDay2 starts as null.
                    if (strDay2 != null && !strDay2.equals(strDay, ignoreCase = true)) {
                        txtForecastTime.text = strDay
                        forecastItemLayout.setBackgroundColor(
                            GraphicsUtils.getColor(R.color.wx_card_day_separator_bg, data.activity)
                        )
                        txtForecastTime.setBackgroundColor(
                            GraphicsUtils.getColor(R.color.wx_card_day_separator_gradient_01, data.activity)
                        )
                        txtForecastTime.setTextColor(
                            GraphicsUtils.getColor(R.color.wx_card_day_separator_tint, data.activity)
                        )
                    } else {
                        txtForecastTime.setTextColor(data.colors.accentColor)
                        txtForecastTime.text = forecastTime
                    }

                    strDay2 = strDay

                    weatherDataLayout.addView(forecastItemLayout)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the alert triangle only when alerts are on and the hour's km/h speed is above the
     * windAlertThreshold setting. With alerts on but a lower speed, the icon stays INVISIBLE and
     * keeps its space. With alerts off it is GONE. A speed that fails to parse leaves it
     * INVISIBLE.
     */
    fun setAlertIcon(fc: WeatherHourlyCondition, imageView: ImageView) {
        try {
            imageView.visibility = View.INVISIBLE
            imageView.setImageResource(R.drawable.wx_alert_triangle)
            if (showAlerts) {
                if (fc.windSpeedKmph.toFloat() > data.config.settings.windAlertThreshold) {
                    // show alert triangle
                    imageView.setImageResource(R.drawable.wx_alert_triangle)
                    imageView.visibility = View.VISIBLE
                }
            } else {
                imageView.visibility = View.GONE
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }


    /**
     * Starts from windy_800 and shades it by 50 below 10, by 30 below 25 and by 15 below 60. From
     * 60 up the color is left as is; for example, 18 gets a shade of 30. render passes the
     * truncated km/h speed.
     */
    fun getWindColor(windSpeed: Float): Int {
        var windColor = GraphicsUtils.getColor(R.color.windy_800, data.activity)
        if (windSpeed < 10) {
            windColor = GraphicsUtils.shadeColor(windColor, 50)
        } else if (windSpeed < 25) {
            windColor = GraphicsUtils.shadeColor(windColor, 30)
        } else if (windSpeed < 60) {
            windColor = GraphicsUtils.shadeColor(windColor, 15)
        }
        return windColor
    }
}
