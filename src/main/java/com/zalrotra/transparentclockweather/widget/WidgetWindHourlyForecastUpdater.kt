/*
 * Fills the same five wind slots as the daily updater, but with hourly forecast data. Slots come
 * from the first two detailed days. The first day starts at the hour index from
 * WeatherUtilities.getHourlyIndex, the second starts at hour 0, and a slot counter shared across
 * both days stops at five. Each slot is drawn like a daily slot and reuses
 * WidgetWindDailyForecastUpdater.rotateDrawableToBitmap for the arrow. It differs in rounding wind
 * speed to whole units and passing the hour's temperature to the precipitation formatter.
 */
package com.zalrotra.transparentclockweather.widget

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.zalrotra.common.location.Locations
import com.zalrotra.common.parseFloatSafe
import com.zalrotra.common.roundTo
import com.zalrotra.precipitation.PrecipitationUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.zalrotra.widgets.WidgetSkin

object WidgetWindHourlyForecastUpdater {

    fun updateWindHourlyForecast(
        context: Context, appSettings: AppSettings, weatherServiceId: Int,
        prefs: Prefs, views: RemoteViews, wSkin: WidgetSkin
    ) {

        // This counts detailed days, not hours: at most the first two days are scanned for slots.
        val hoursToDisplay = 2
        val weatherData =
            Locations.getInstance(context).get(wSkin.locationIndex)
                .weatherData ?: return

        // slot index, shared across days until all five slots are filled
        var i = 0
        // Stops early when there are fewer detailed days than requested. If both days run out of
        // hours before five slots are filled, the remaining slots keep whatever content they had.
        for (day in 0 until hoursToDisplay) {
            if (day >= weatherData.detailedConditions.size) break
            val dayData = weatherData.getDetailedCondition(day)
            // The first day starts at the index computed from the current time; later days start at 0.
            val idxToBeginLoop = WeatherUtilities.getHourlyIndex(
                context, appSettings.hourlySetting,
                WidgetConstants.getLocationWeatherData(wSkin.locationIndex, context),
                wSkin.locationIndex
            )

            // The index is computed for every day, but it is used only for day 0.
            var hour = if (day == 0) idxToBeginLoop else 0
            // Steps of 3 are used only when the three-hour option is on and hour + 12 is still
            // inside the day, so all five slots fit. With 24 hours and a start of 10 the slots are
            // 10, 13, 16, 19, 22, while a start of 14 gives 26 and the step drops to 1. On the
            // second day the step is chosen again from hour 0.
            val increment = if (wSkin.isDisplayThreeHourForecast &&
                hour + 12 < dayData.hourlyConditions.size
            ) {
                3
            } else {
                1
            }

            // The loop ends after five slots overall, so when the first day fills all five, the
            // second day's loop has nothing to do.
            while (hour < dayData.hourlyConditions.size && i < 5) {
                val detailedCondition = weatherData.getDetailedCondition(day)
                val hourlyCondition: WeatherHourlyCondition =
                    detailedCondition.getHourlyCondition(hour)
                // Slot 0 maps to the day1 icon and precipitation views but to the wind_text_hour0
                // speed view; slots 1 to 4 use the day2 to day5 ids.
                val windIconViewId = when (i) {
                    1 -> R.id.wind_icon_day2
                    2 -> R.id.wind_icon_day3
                    3 -> R.id.wind_icon_day4
                    4 -> R.id.wind_icon_day5
                    else -> R.id.wind_icon_day1
                }
                val windSpeedViewId = when (i) {
                    1 -> R.id.wind_text_day2
                    2 -> R.id.wind_text_day3
                    3 -> R.id.wind_text_day4
                    4 -> R.id.wind_text_day5
                    else -> R.id.wind_text_hour0
                }
                val precipViewId = when (i) {
                    1 -> R.id.wind_text_day2_precip
                    2 -> R.id.wind_text_day3_precip
                    3 -> R.id.wind_text_day4_precip
                    4 -> R.id.wind_text_day5_precip
                    else -> R.id.wind_text_day1_precip
                }
                // As in the daily version, a failure at any step only prints the error. The slot
                // counter and hour still advance, so the next slot moves on to the next hour.
                try {
                    val source1 = ContextCompat.getDrawable(context, R.drawable.wind_arrow_violet)!!
                    val windDirection = hourlyCondition.windDir
                    views.setBitmap(
                        windIconViewId, "setImageBitmap",
                        WidgetWindDailyForecastUpdater.rotateDrawableToBitmap(
                            source1,
                            parseFloatSafe(windDirection)
                        )
                    )

                    if (wSkin.isThemeBuiltIn) {
                        val textSize = (context.resources.getDimension(R.dimen.dailySpinnerTextSize) +
                                GraphicsUtils.dpToPx(context, wSkin.textSizeIncr)).toInt().toFloat()
                        views.setTextViewTextSize(windSpeedViewId, TypedValue.COMPLEX_UNIT_PX, textSize)
                        views.setTextViewTextSize(precipViewId, TypedValue.COMPLEX_UNIT_PX, textSize)
                    }

                    views.setViewVisibility(windSpeedViewId, View.VISIBLE)
                    views.setTextColor(windSpeedViewId, wSkin.windSpeedColor)

                    // Wind Speed
                    val windUnit = WeatherUnitUtilities.toWindSpeedUnit(
                        ApplicationUtilities.getWindSpeedUnitSetting(prefs)
                    )
                    // Speed is rounded to a whole number before formatting, e.g. 12.6 km/h becomes
                    // 13.0.
                    views.setTextViewText(
                        windSpeedViewId, WeatherUtilities.formatWindSpeed(
                            roundTo(parseFloatSafe(hourlyCondition.windSpeedKmph), 0),
                            windUnit
                        )
                    )

                    // precipitation
                    views.setViewVisibility(precipViewId, View.VISIBLE)
                    // The percentage branch here depends on providesPrecipitationChance, not on the
                    // probability check used for the daily slots.
                    if (WeatherUtilities.providesPrecipitationChance(weatherServiceId)) {
                        val precipProb = roundTo(parseFloatSafe(hourlyCondition.precipitationProb), 0)
                        views.setTextViewText(
                            precipViewId,
                            "${precipProb.toInt()}%"
                        )
                    } else {
                        // The amount is rounded to two decimals and sent as a string. Where the
                        // daily slot passes the max minus min spread, this passes the hour's
                        // temperature rounded to whole degrees.
                        val precipMM = roundTo(parseFloatSafe(hourlyCondition.precipitationMM), 2)
                        val precipType =
                            PrecipitationUtils.hasPrecipitationAmount(weatherServiceId, appSettings.precipitationMode)
                        views.setTextViewText(
                            precipViewId,
                            WeatherUtilities.formatPrecipitationAmount(
                                context, precipType, weatherServiceId,
                                precipMM.toString(), hourlyCondition.conditionId,
                                roundTo(parseFloatSafe(hourlyCondition.tempCelsius), 0), appSettings.precipitationUnit,
                                false
                            )
                        )
                    }
                    views.setTextColor(precipViewId, wSkin.chanceOfRainColor)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // skip 3 hours as needed
                i++
                hour += increment
            }
        }
    }
}
