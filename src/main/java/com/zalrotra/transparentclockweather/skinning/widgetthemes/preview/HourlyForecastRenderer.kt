/*
 * Fills the hourly-forecast row of a widget preview from the weather in WidgetInstanceData,
 * writing into child views of an inflated View through the id-based extension helpers. It first
 * rounds today's sunrise and sunset to whole hours, which the per-hour day/night icons use. For
 * layouts 411 and 412 it then fills a summary block with the high/low, a condition icon and the
 * current temperature. Last, it walks the detailed conditions of day 0 and then day 1, filling at
 * most five slots with an icon, an hour label and a temperature. It keeps no state, and each call
 * only writes to the given views.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes.preview

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.utilities.ClockGraphics
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherImages
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.weather.base.TimezoneUtilities
import java.util.Calendar

object HourlyForecastRenderer {

    fun renderHourlyForecast(
        views: View,
        config: AppConfig,
        locData: MyLocation,
        data: WidgetInstanceData,
        settings: AppSettings,
        prefs: Prefs
    ) {
        // Every later !! on weatherData depends on this early return, which leaves all views
        // untouched when there is no weather.
        if (data.weatherData == null) return

        // Rounds sunrise to the nearest hour, where only minutes above 30 round up: 06:45 gives 7
        // and 06:30 stays 6. A time of 23:40 would give 24, which the second step pulls back to 23
        // so the value stays within 0..23.
        val sunriseHour =
            data.weatherData!!.currentCondition.sunrise.get(Calendar.HOUR_OF_DAY).let {
                if (data.weatherData!!.currentCondition.sunrise.get(Calendar.MINUTE) > 30) {
                    it + 1
                } else {
                    it
                }
            }.let {
                if (it >= 24) it - 1 else it
            }

        // Same rounding for sunset, so 19:31 gives 20 and 19:30 gives 19.
        val sunsetHour =
            data.weatherData!!.currentCondition.sunset.get(Calendar.HOUR_OF_DAY).let {
                if (data.weatherData!!.currentCondition.sunset.get(Calendar.MINUTE) > 30) {
                    it + 1
                } else {
                    it
                }
            }.let {
                if (it >= 24) it - 1 else it
            }

        // Only layouts 411 and 412 get the summary block, and every layout goes on to the hourly
        // slots.
        val isDailySummaryWidget = data.layoutId in arrayOf(411, 412)

        // Handle current weather summary
        val context = data.context
        val appWidgetId = data.widgetId
        val textSizeLevel = data.textSizeLevel
        val defaultLocation = data.locationIndex
        val skin = data.skin

        // Both temperature views are hidden first. If anything below throws, the exception is only
        // printed and any view not yet filled stays hidden.
        if (isDailySummaryWidget) {
            try {
                views.setViewVisibility(R.id.current_temp, View.GONE)
                views.setViewVisibility(R.id.current_temp_summary, View.GONE)

                val mUnits = settings.isMetric
                val temp_high = WeatherUtilities.formatTemperature(
                    data.weatherData!!.firstForecastCondition.tempMaxCelsius,
                    mUnits, false
                )
                val temp_low = WeatherUtilities.formatTemperature(
                    data.weatherData!!.firstForecastCondition.tempMinCelsius,
                    mUnits, false
                )
                // Joins the two formatted values with a slash, high value first.
                val tempSummary = "$temp_high/$temp_low"

                // get date and time for location
                var gmtCalendar = Calendar.getInstance()
                // The calendar moves to the selected location's timezone when the location index
                // is non-zero, or when the widget does not follow the device location and
                // displayLocationTime is on. In every other case device time is used.
                if ((defaultLocation != 0) ||
                    (!locData.followMyLocation && prefs.getWidgetBoolean(
                        appWidgetId,
                        "displayLocationTime",
                        false
                    ))
                ) {
                    // If the timezone cannot be resolved, the error is logged and the device
                    // calendar is kept, so isNight below still gets a usable time.
                    try {
                        gmtCalendar = DayNight.getCalendarInZone(
                            TimezoneUtilities.getTimeZone(
                                Locations.getInstance(context).get(defaultLocation).timezone
                            ),
                            gmtCalendar.time
                        )
                    } catch (e: Exception) {
                        Utilities.logException(e, context)
                    }
                }

                // Day or night here uses the exact sunrise and sunset instants. The hourly slots
                // use the rounded hours instead.
                val isNight = DayNight.isNight(
                    gmtCalendar,
                    data.weatherData!!.currentCondition.sunrise,
                    data.weatherData!!.currentCondition.sunset
                )

                ClockGraphics.drawConditionIcon(
                    context,
                    config,
                    settings,
                    prefs,
                    views,
                    data.weatherData!!.getForecastCondition(0).conditionId,
                    R.id.current_condition_icon_summary,
                    isNight
                )

                var textSizeIdeal =
                    context.resources.getDimension(R.dimen.weatherTempSize)
                var textSizeLabelIdeal =
                    context.resources.getDimension(R.dimen.weatherTempPreviewSize)

                // The text-scale value is added to the base pixel size, not multiplied, so each
                // level shifts every size by the same number of pixels.
                textSizeIdeal += GraphicsUtils.getTextScale(context, textSizeLevel)
                textSizeLabelIdeal += GraphicsUtils.getTextScale(context, textSizeLevel)
                views.setTextSizePx(R.id.current_temp, textSizeIdeal)
                views.setTextSizePx(R.id.current_temp_summary, textSizeLabelIdeal)

                views.setViewVisibility(R.id.current_temp_summary, View.VISIBLE)
                views.setTextColorById(R.id.current_temp_summary, skin.temperatureColor)
                views.setTextValue(R.id.current_temp_summary, tempSummary)

                // current temperature
                val currentCondition = WeatherUtilities.getCurrentCondition(
                    context,
                    defaultLocation,
                    settings.useDefaultLocation,
                    settings.useWeatherCache
                )

                // The current temperature comes from WeatherUtilities for the location index, not
                // from data.weatherData. When that lookup returns null, current_temp stays hidden
                // and only the high/low shows.
                if (currentCondition != null) {
                    val currentTemp = WeatherUtilities.formatTemperature(
                        currentCondition.tempCelsius, mUnits, false
                    )
                    views.setViewVisibility(R.id.current_temp, View.VISIBLE)
                    views.setTextColorById(R.id.current_temp, skin.temperatureColor)
                    views.setTextValue(R.id.current_temp, currentTemp)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // display up to 5 forecast conditions
        // determine the first condition index here

        var itemIdx = 0
        // itemIdx is shared by both days, so day 1 only fills the slots that day 0 left. For
        // example, if day 0 has three hours left, day 1 fills slots 3 and 4, starting at its first
        // hour.
        for (dayId in 0..1) {
            // When only one detailed day exists, the loop ends before day 1.
            if (dayId >= data.weatherData?.detailedConditions!!.size) {
                // invalid array index, skip this section
                break
            }
            val conditions = data.weatherData?.getDetailedCondition(dayId)
            // find the correct index
            var startIdx: Int = if (conditions == null) {
                // A null day ends the whole method, not just this day.
                return
            } else if (dayId > 0) {
                0
            } else {
                // The start hour comes from the location's stored weather data, not from
                // data.weatherData; day 1 starts at its first hour.
                WeatherUtilities.getHourlyIndex(
                    context,
                    settings.useWeatherCache,
                    WidgetConstants.getLocationWeatherData(defaultLocation, context),
                    defaultLocation
                )
            }

            // The step between shown hours is 1 unless the three-hour preference is on and at
            // least 13 entries remain from startIdx. For example, startIdx 5 with 24 hourly
            // entries gives 17 < 24, so the slots show hours 5, 8, 11, 14 and 17.
            val displayedHours = if (!prefs.getWidgetBoolean(
                    appWidgetId,
                    "display_3_hour_forecast_on_widget",
                    false
                )
            ) {
                1
            } else if (startIdx + 12 < conditions.hourlyConditions.size) {
                3
            } else {
                1
            }

            // Stops at the end of the day's hourly list or once five slots are filled.
            while (startIdx < conditions.hourlyConditions.size && itemIdx < 5) {
                val cond = data.weatherData?.getDetailedCondition(dayId)!!.getHourlyCondition(startIdx)
                val use24 = settings.is24Hour
                // Maps the slot number to its views. The else branch is never reached, because the
                // loop keeps itemIdx below 5.
                val imageRefId = when (itemIdx) {
                    0 -> R.id.hour_0_icon
                    1 -> R.id.hour_1_icon
                    2 -> R.id.hour_2_icon
                    3 -> R.id.hour_3_icon
                    4 -> R.id.hour_4_icon
                    else -> R.id.hour_0_icon
                }

                val hnRefId = when (itemIdx) {
                    0 -> R.id.time_0
                    1 -> R.id.time_1
                    2 -> R.id.time_2
                    3 -> R.id.time_3
                    4 -> R.id.time_4
                    else -> R.id.time_0
                }

                val tnRefId = when (itemIdx) {
                    0 -> R.id.temp_0
                    1 -> R.id.temp_1
                    2 -> R.id.temp_2
                    3 -> R.id.temp_3
                    4 -> R.id.temp_4
                    else -> R.id.temp_0
                }

                try {
                    // Labels are hidden before filling, so a failure in drawing or formatting
                    // leaves this slot's text hidden. The error is only printed and the loop goes
                    // on to the next hour.
                    views.setViewVisibility(hnRefId, View.GONE)
                    views.setViewVisibility(tnRefId, View.GONE)

                    val isNight = DayNight.isNight(cond.localTime, sunriseHour, sunsetHour)
                    WeatherImages.getHourlyImage(cond)
                    ClockGraphics.drawConditionIcon(
                        context,
                        config,
                        settings,
                        prefs,
                        views,
                        cond.conditionId,
                        imageRefId,
                        isNight
                    )

                    val mUnits = settings.isMetric
                    val temp = cond.tempCelsius
                    val sTemp = WeatherUtilities.formatTemperatureString(temp, mUnits, true)
                    var sTime = FormatUtilities.formatHour(cond.localTime, use24)
                    // Hour labels longer than nine characters are cut to nine plus a period, so a
                    // 12-character label becomes 10 characters.
                    if (sTime.length > 9) {
                        sTime = sTime.substring(0, 9) + "."
                    }

                    // display the hour
                    var textSizeIdeal =
                        context.resources.getDimension(R.dimen.weatherTempPreviewSize)
                    val textSizeLabelIdeal =
                        context.resources.getDimension(R.dimen.weatherTempPreviewSize)
                    textSizeIdeal += GraphicsUtils.getTextScale(context, textSizeLevel)
                    val textSizeLabel: Float =
                        textSizeLabelIdeal + GraphicsUtils.getTextScale(context, textSizeLevel)

                    views.setTextSizePx(tnRefId, textSizeIdeal)
                    views.setTextSizePx(hnRefId, textSizeLabel)

                    views.setViewVisibility(hnRefId, View.VISIBLE)
                    views.setTextColorById(hnRefId, skin.dateColor)
                    views.setTextValue(hnRefId, sTime)

                    views.setViewVisibility(tnRefId, View.VISIBLE)
                    views.setTextColorById(tnRefId, skin.temperatureColor)
                    views.setTextValue(tnRefId, sTemp)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Both counters advance even when the slot failed, so a failing hour still uses up
                // its slot.
                itemIdx++
                startIdx += displayedHours
            }
        }
    }

}
