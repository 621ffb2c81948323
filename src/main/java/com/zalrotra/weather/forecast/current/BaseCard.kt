package com.zalrotra.weather.forecast.current

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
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
    val iabUtils: IABUtils,
    val appConfig: AppConfig
) {
    val hourlyConditions: ArrayList<WeatherHourlyCondition>?
    var startIndex = 0
    var dayIndex = 0

    /** Same as [renderData]. */
    val data: RenderData
        get() = renderData

    /** Same as [renderData]. */
    val rd: RenderData
        get() = renderData

    /** Same as [view]. */
    val cardView: View?
        get() = view

    /** Same as [appConfig]. */
    val config: AppConfig
        get() = appConfig

    /** Same as [iabUtils]. */
    val utils: IABUtils
        get() = iabUtils

    /** Same as [startIndex]: the first hourly entry the card shows. */
    val position: Int
        get() = startIndex

    /** Same as [startIndex]. */
    val startHour: Int
        get() = startIndex

    /**
     * The add-on icon package the user picked ("weatherIconPackageName", or the older
     * "weatherIconsPackageName"); empty for the app's own icons.
     */
    val iconPackage: String
        get() = prefs.getString(KEY_ICON_PACKAGE, "").ifEmpty { prefs.getString(KEY_ICON_PACKAGE_OLD, "") }

    /** Opens screens from the card and tells whether premium features are unlocked. */
    val navigator: Navigator = Navigator()

    /** Same as [navigator]. */
    val activityStarter: Navigator
        get() = navigator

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

    /** Shows the header icon [iconViewId] of the card, tinted with the theme's header icon colour. */
    fun setHeaderIcon(iconViewId: Int) {
        val icon = view?.findViewById<View>(iconViewId) ?: return
        if (icon is ImageView) {
            icon.setColorFilter(renderData.theme.headerIconColor)
        }
        icon.visibility = View.VISIBLE
    }

    /**
     * Shows the card header [headerId] and gives its title (the header itself when it is a text
     * view, else the text views inside it) the card font and title colour.
     */
    fun setHeaderTitle(headerId: Int) {
        val header = view?.findViewById<View>(headerId) ?: return
        styleTitle(header)
        header.visibility = View.VISIBLE
    }

    /** Same as [setHeaderTitle]. */
    fun setupTitle(headerId: Int) {
        setHeaderTitle(headerId)
    }

    /** Shows the card header [headerId]. */
    fun showHeader(headerId: Int) {
        showCard(headerId)
    }

    /** Makes the view [viewId] of the card visible: the card layout, or a part of it. */
    fun showCard(viewId: Int) {
        view?.findViewById<View>(viewId)?.visibility = View.VISIBLE
    }

    /** Removes the view [viewId] of the card from the layout. */
    fun hideCard(viewId: Int) {
        view?.findViewById<View>(viewId)?.visibility = View.GONE
    }

    /** Same as [showCard]. */
    fun showSection(viewId: Int) {
        showCard(viewId)
    }

    /** Removes the card's loading indicator [progressId] once its content is in place. */
    fun hideProgress(progressId: Int) {
        hideCard(progressId)
    }

    private fun styleTitle(v: View) {
        if (v is TextView) {
            v.typeface = renderData.typeface
            v.setTextColor(renderData.theme.titleColor)
        } else if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                styleTitle(v.getChildAt(i))
            }
        }
    }

    /** Screens the card opens, and the premium state that decides what the card offers. */
    inner class Navigator {
        fun isPremium(): Boolean = appConfig.isPremium()

        /** Opens [intent] from the page's activity. */
        fun startActivity(intent: Intent) {
            renderData.activity.startActivity(intent)
        }

        /** Same as [startActivity]. */
        fun start(intent: Intent) {
            startActivity(intent)
        }
    }

    companion object {
        private const val KEY_ICON_PACKAGE = "weatherIconPackageName"
        private const val KEY_ICON_PACKAGE_OLD = "weatherIconsPackageName"

        /**
         * A card renders only when it has a view, weather data and a manual location.
         */
        fun hasRenderData(view: View?, renderData: RenderData): Boolean {
            return view != null && renderData.weatherData != null && renderData.manualLocation != null
        }

        /** Same as [hasRenderData]. */
        fun canRender(view: View?, renderData: RenderData): Boolean = hasRenderData(view, renderData)

        /** Same as [hasRenderData]. */
        fun isValid(view: View?, renderData: RenderData): Boolean = hasRenderData(view, renderData)

        /** The instant of [calendar] in epoch milliseconds. */
        fun toMillis(calendar: Calendar): Long = calendar.timeInMillis

        /** The hour of [sunrise], rounded to the nearest hour (see [getRoundedHour]). */
        fun getSunriseHour(sunrise: Calendar): Int = getRoundedHour(sunrise)

        /** The hour of [sunset], rounded to the nearest hour (see [getRoundedHour]). */
        fun getSunsetHour(sunset: Calendar): Int = getRoundedHour(sunset)

        /** The minute of the day of [sunrise], e.g. 6:45 gives 405. */
        fun toSunriseMinutes(sunrise: Calendar): Int = minuteOfDay(sunrise)

        /** The minute of the day of [sunset], e.g. 19:10 gives 1150. */
        fun toSunsetMinutes(sunset: Calendar): Int = minuteOfDay(sunset)

        private fun minuteOfDay(cal: Calendar): Int =
            cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)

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
     * Draws the card; the page calls this. Cards override it, or [renderCard], or [render2],
     * which this runs in turn.
     */
    open fun render() {
        renderCard()
    }

    /** Draws the card's content; by default [render2]. */
    open fun renderCard() {
        render2()
    }

    /**
     * Every concrete card must override this, [render] or [renderCard].
     */
    open fun render2() {
        throw RuntimeException("render() not implemented")
    }

    /** Frees what the card holds beyond its views (maps, listeners) when the page goes away. */
    open fun release() {}
}
