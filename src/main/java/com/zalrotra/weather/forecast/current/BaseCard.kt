package com.zalrotra.weather.forecast.current

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.data.WeatherHourlyCondition
import java.util.Calendar

/**
 * Base for forecast cards. The init block works out, from the shared render data, which hourly
 * entry and which daily forecast entry a card should start from.
 */
open class BaseCard(
    val renderData: RenderData,
    val view: View?,
    val prefs: Prefs,
    val rcHelper: RcHelper,
    val gaHelper: GaHelper,
    iabUtils: IABUtils,
    val appConfig: AppConfig
) {
    val hourlyConditions: ArrayList<WeatherHourlyCondition>?
    var startIndex = 0
    var dayIndex = 0

    init {
        val wi = renderData.weatherData
        val wc = wi?.getDetailedCondition(0)
        // Hourly data comes only from detailed condition 0. It stays null when there is no weather
        // data, and then startIndex and dayIndex keep their defaults.
        hourlyConditions = wc?.hourlyConditions
        startIndex = WeatherUtilities.getHourlyIndex(
            renderData.activity,
            renderData.viewModel.appSettings.useMyLocation,
            wi,
            renderData.locationIndex
        )
        hourlyConditions?.let {
            // keep 12 hourly entries available from startIndex
            if (startIndex + 12 > it.size) {
                startIndex = it.size - 12
                if (startIndex < 0) {
                    startIndex = 0
                }
            }

            dayIndex = 0
            try {
                val astroDay = WeatherUtilities.getLocationDayOfMonth(
                    renderData.activity,
                    renderData.locationIndex,
                    renderData.viewModel.appSettings.useMyLocation
                )
                if (wi != null) {
                    // dayIndex is the first forecast entry whose localDate characters 4-5 equal
                    // the location's day of month. If none matches, or a number fails to parse, it
                    // stays 0.
                    for (j in wi.forecastConditions.indices) {
                        if (wi.forecastConditions[j].localDate != null) {
                            val localDay = wi.forecastConditions[j].localDate.substring(4, 6)
                            if (astroDay == localDay.toInt()) {
                                dayIndex = j
                                break
                            }
                        }
                    }
                }
            }
            catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Location 0 keeps the device calendar. Any other id gets the current instant in that
     * location's time zone. On any failure the device calendar is returned.
     */
    fun getLocalCalendar(locationId: Int): Calendar {
        var calendar = Calendar.getInstance()

        if (locationId == 0) {
        }
        else {
            try {
                val lds =  Locations.getInstance(renderData.activity)
                val locationData = lds.get(locationId)
                val time = calendar.time
                val timeZoneId = locationData.timezone
                val timeZone = TimezoneUtilities.getTimeZone(timeZoneId)
                calendar = DayNight.getCalendar(timeZone, time)
            }  catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return calendar
    }

    fun setHeaderIcon(iconViewId: Int) {
        view?.let {
            BaseCardUtils.setHeaderIcon(iconViewId, renderData.theme.headerIconColor, it)
        }
    }

    companion object {

        /**
         * A card renders only when it has a view, weather data and a manual location.
         */
        fun hasRenderData(view: View?, renderData: RenderData): Boolean {
            return view != null && renderData.weatherData != null && renderData.manualLocation != null
        }

        /**
         * Rounds to the nearest hour and stays within 0..23. For example 14:30 gives 14, 14:31
         * gives 15, and 23:45 gives 24, which is stepped back to 23.
         */
        fun getRoundedHour(cal: Calendar): Int {
            var hour = 0
            try {
                hour = cal.get(Calendar.HOUR_OF_DAY)
                val minutes = cal.get(Calendar.MINUTE)
                if (minutes > 30) {
                    hour++
                }
                if (hour >= 24) {
                    hour--
                }
            } catch (e: Exception) {
                hour = 0
            }

            return hour
        }

        fun getRoundedHourFallback(cal: Calendar): Int {
            var hour = 0
            try {
                hour = cal.get(Calendar.HOUR_OF_DAY)
                val minutes = cal.get(Calendar.MINUTE)
                if (minutes > 30) {
                    hour++
                }
                if (hour >= 24) {
                    hour--
                }
            } catch (e: Exception) {
                hour = 0
            }

            return hour
        }

        /**
         * Zeroes the seconds and milliseconds of the passed calendar in place. A null calendar
         * returns the current time without truncation.
         */
        fun truncateToMinute(calendar: Calendar?): Long {
            calendar?.set(Calendar.SECOND, 0)
            calendar?.set(Calendar.MILLISECOND, 0)
            calendar?.timeInMillis?.let {
                return it
            }
            return Calendar.getInstance().timeInMillis
        }
    }

    open fun onStart() {}

    open fun onStop() {}

    /**
     * Every concrete card must override this.
     */
    open fun render2() {
        throw RuntimeException("render() not implemented")
    }
}
