/*
 * Fills the forecast part of a widget's RemoteViews from a location's stored WeatherDataV2.
 * updateDailyForecast is the entry point. For layout types 411 and 412 it first fills the current
 * temperature, today's high/low and the current condition icon. It then picks a starting forecast
 * entry and calls updateForecastDay once per day slot: slots df2 to df5 always, and df6 for some
 * layout types. updateForecastDay draws each slot's icon, weekday and high/low with the skin's
 * colors and text sizes, and isEarlierDay drives the search for the starting entry.
 */
package com.zalrotra.transparentclockweather.widget

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.utilities.ClockGraphics
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.data.WeatherForecastConditionV2
import com.zalrotra.widgets.WidgetSkin

import java.util.Calendar
import java.util.Locale

object WidgetDailyForecastUpdater {

    /** Whether weekday [day] lies one to three days before [today], counting across the week's wrap. */
    internal fun isEarlierDay(day: Int, today: Int): Boolean {
        // Wrap example: today 1 (Sunday) and day 7 (Saturday) give back = 1, which counts as
        // earlier. Today 4 and day 5 give back = 6, and 6 < 1 fails, so day 5 counts as ahead.
        val back = (today - day + 7) % 7
        return back != 0 && back < 7 - back
    }

    fun updateForecastDay(
        context: Context,
        config: AppConfig?,
        settings: AppSettings,
        prefs: Prefs,
        views: RemoteViews,
        dailyForecastCondition: WeatherForecastConditionV2,
        dailyForecastIconId: Int,
        dailyForecastDayId: Int,
        dailyForecastHiLoId: Int,
        widgetSkin: WidgetSkin?
    ) {

        try {
            // Both text views are hidden first, so a condition without dayofWeek leaves the slot's
            // text hidden. In that case the icon is not redrawn.
            views.setViewVisibility(dailyForecastDayId, View.GONE)
            views.setViewVisibility(dailyForecastHiLoId, View.GONE)
            if (dailyForecastCondition.dayofWeek != null) {

                ClockGraphics.drawConditionIcon(
                    context,
                    config,
                    settings,
                    prefs,
                    views,
                    dailyForecastCondition.conditionId,
                    dailyForecastIconId,
                    false
                )

                val useCelsius = settings.useCelsius
                val separator: String
                // widgetSkin must be non-null. The spacing_hilo extra field replaces the slash
                // between high and low with two spaces.
                separator =
                    if (widgetSkin!!.extraFields.contains("spacing_hilo")) {
                        "  "
                    } else {
                        "/"
                    }

                // The max temperature comes first, then the separator, then the min, each
                // formatted in the unit chosen by useCelsius.
                val highLowTempText: String = WeatherUtilities.formatTemperature(
                    dailyForecastCondition.tempMaxCelsius,
                    useCelsius,
                    false
                ) +
                        separator +
                        WeatherUtilities.formatTemperature(
                            dailyForecastCondition.tempMinCelsius,
                            useCelsius,
                            false
                        )


                // Both sizes start from the same dimension resource and add the skin's increment,
                // scaled through GraphicsUtils.
                var dateTextSize = context.resources
                    .getDimension(2131167731)
                var highLowTextSize = context.resources
                    .getDimension(2131167731)
                dateTextSize +=
                    GraphicsUtils.getScaledSize(context, widgetSkin.textSizeIncr.toFloat())
                highLowTextSize +=
                    GraphicsUtils.getScaledSize(context, widgetSkin.textSizeIncr.toFloat())

                // Sizes are set in pixels because getDimension already returns pixels. toInt drops
                // the fraction, so 31.5 becomes 31.
                views.setTextViewTextSize(
                    dailyForecastDayId,
                    TypedValue.COMPLEX_UNIT_PX,
                    dateTextSize.toInt().toFloat()
                )
                views.setTextViewTextSize(
                    dailyForecastHiLoId,
                    TypedValue.COMPLEX_UNIT_PX,
                    highLowTextSize.toInt().toFloat()
                )

                views.setViewVisibility(dailyForecastDayId, View.VISIBLE)
                views.setTextColor(dailyForecastDayId, widgetSkin!!.dateColor)

                // The weekday text comes from dayofWeekInt, while the null check above tests
                // dayofWeek.
                var weekDay = WeatherUtilities.getShortWeekday(
                    dailyForecastCondition.dayofWeekInt,
                    context
                )
                // Locale.ROOT makes the uppercase form independent of the device language.
                if (widgetSkin.extraFields.contains("uppercase_day_forecast")) {
                    weekDay = weekDay.uppercase(Locale.ROOT)
                }
                views.setTextViewText(
                    dailyForecastDayId,
                    weekDay
                )


                views.setViewVisibility(dailyForecastHiLoId, View.VISIBLE)
                views.setTextColor(dailyForecastHiLoId, widgetSkin!!.temperatureColor)
                views.setTextViewText(
                    dailyForecastHiLoId,
                    highLowTempText
                )
            }
        } catch (e: Exception) {
            // If a step fails partway, whatever was already set stays, and the text views may
            // still be hidden.
            e.printStackTrace()
        }
    }

    fun updateDailyForecast(
        context: Context,
        config: AppConfig?,
        settings: AppSettings,
        activeLocation: MyLocation?,
        prefs: Prefs,
        views: RemoteViews,
        layoutType: Int,
        widgetSkin: WidgetSkin?
    ) {

        // draw the forecast days
        val locationIndex = widgetSkin!!.locationIndex
        // widgetSkin must be non-null. The location comes from the skin's locationIndex, and when
        // it has no weatherData, nothing in views changes.
        val location = Locations.getInstance(context)[locationIndex]
        val weatherData = location.weatherData ?: return

        // update the hi/lo temp
        if (layoutType == 411 || layoutType == 412) {

            try {

                // hide the elements
                views.setViewVisibility(R.id.txtTemperature, View.GONE)
                views.setViewVisibility(R.id.txtHiLoTemp, View.GONE)

                val useCelsius = settings.useCelsius
                val separator: String = "/"

                // Today's high/low comes from the first forecast condition and always uses '/',
                // whatever the skin's extra fields are.
                val highLowTempText = WeatherUtilities.formatTemperature(
                    location.weatherData.getFirstForecastCondition().tempMaxCelsius,
                    useCelsius,
                    false
                ) +
                        separator +
                        WeatherUtilities.formatTemperature(
                            location.weatherData.getFirstForecastCondition().tempMinCelsius,
                            useCelsius,
                            false
                        )

                // calculate the location's time
                var cal = Calendar.getInstance()
                // && binds tighter than ||. So the location's time is used for any non-zero index,
                // and for index 0 only when it does not follow my location and the skin displays
                // location time. activeLocation is dereferenced only when the index is 0.
                if (locationIndex != 0 ||
                    !activeLocation!!.followMyLocation && widgetSkin.isDisplayLocationTime
                ) {
                    try {
                        val dt = cal.time
                        val tz = TimezoneUtilities.getTimeZone(
                            Locations.getInstance(context)[widgetSkin.locationIndex].timezone
                        )
                        // If this fails, cal keeps the device's current time, so day or night is
                        // judged in the device zone.
                        cal = DayNight.getLocalCalendar(tz, dt)
                    } catch (e: Exception) {
                        Utilities.logException(e, context)
                    }
                }
                // The result sets the icon's night flag, based on the current condition's sunrise
                // and sunset.
                val isDay = DayNight.isDaytime(
                    cal,
                    location.weatherData.getCurrentCondition()
                        .sunrise,
                    location.weatherData.getCurrentCondition()
                        .sunset
                )

                val index = location.weatherData.getCurrentCondition().conditionId

                ClockGraphics.drawConditionIcon(
                    context,
                    config,
                    settings,
                    prefs,
                    views,
                    index,
                    R.id.conditionIcon2,
                    !isDay
                )

                // This value is shown unchanged when no current condition is found.
                var temp = "0"

                // The current temperature is read through WeatherUtilities with the GPS settings.
                // That path is separate from location.weatherData, which supplies the high/low.
                val useGpsForLocation = settings.useGpsForLocation
                val useMockGpsForLocation = settings.useMockGpsForLocation

                // current temperature
                val currentConditions = WeatherUtilities.getCurrentCondition(
                    context, widgetSkin.locationIndex, useGpsForLocation, useMockGpsForLocation
                )
                if (currentConditions != null) {
                    temp = WeatherUtilities.formatTemperature(
                        currentConditions.tempCelsius,
                        useCelsius,
                        false
                    )
                }

                // Only built-in themes get computed sizes. Other themes keep whatever text size
                // the views already have.
                if (widgetSkin.isThemeBuiltIn) {
                    // set temperature font size
                    var textTempSize = context.resources
                        .getDimension(2131167732)
                    var highLowTextSize = context.resources
                        .getDimension(2131167731)
                    textTempSize += GraphicsUtils.getScaledSize(
                        context,
                        widgetSkin.textSizeIncr.toFloat()
                    )
                    highLowTextSize += GraphicsUtils.getScaledSize(
                        context,
                        widgetSkin.textSizeIncr.toFloat()
                    )
                    views.setTextViewTextSize(
                        R.id.txtTemperature,
                        TypedValue.COMPLEX_UNIT_PX,
                        textTempSize.toInt().toFloat()
                    )
                    views.setTextViewTextSize(
                        R.id.txtHiLoTemp,
                        TypedValue.COMPLEX_UNIT_PX,
                        highLowTextSize.toInt().toFloat()
                    )
                }

                views.setViewVisibility(R.id.txtHiLoTemp, View.VISIBLE)
                views.setTextColor(R.id.txtHiLoTemp, widgetSkin.temperatureColor)
                views.setTextViewText(R.id.txtHiLoTemp, highLowTempText)

                views.setViewVisibility(R.id.txtTemperature, View.VISIBLE)
                views.setTextColor(R.id.txtTemperature, widgetSkin.temperatureColor)
                views.setTextViewText(R.id.txtTemperature, temp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // update the forecast days
        var temp = 0

        // These five layout types start at forecast entry 0. Every other type starts at entry 1.
        if (layoutType == 422 || layoutType == 423 || layoutType == 432 || layoutType == 434 || layoutType == 433) {
            // start with day 0
        } else {
            temp += 1
        }

        // get the showing day's index for a 5-day forecast
        // search for the first day not earlier than today
        var showingDayIndex = 0
        try {
            val nowDay = Calendar.getInstance()
            // Inside this try, this local shadows the context parameter and holds the application
            // context.
            val context = context.applicationContext
            // The non-null assertion throws when there is no weather data. The outer catch then
            // leaves showingDayIndex at 0.
            val conditions = WidgetConstants.getLocationWeatherData(
                widgetSkin.locationIndex,
                context
            )!!.getForecastConditions()
            val today = nowDay[Calendar.DAY_OF_WEEK]
            var i = 0
            try {
                // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. On a Wednesday (4),
                // weekdays [3, 4, 5, ...] stop at i = 1. The scan stops at the first entry that is
                // not nearer behind today than ahead of it, counting across the week's wrap.
                while (i < conditions.size && isEarlierDay(conditions[i].dayofWeekInt, today)) {
                    i++
                }
                showingDayIndex = i

                // ensure forecast will show 5 days
                if (conditions.size - showingDayIndex < 5 + temp) {
                    showingDayIndex = conditions.size - 5 - temp
                    if (showingDayIndex < 0) {
                        showingDayIndex = 0
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // If anything inside fails, the scan's position so far is kept.
                showingDayIndex = i
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // temp becomes the entry for the first slot: the offset plus the start index, e.g. 1 + 1 =
        // 2. Each later slot adds 1 to it.
        temp += showingDayIndex

        // day 1
        updateForecastDay(
            context,
            config,
            settings,
            prefs,
            views,
            weatherData.getForecastCondition(temp),
            R.id.df2conditionIcon,
            R.id.df2dayOfWeek,
            R.id.df2HiLoTemp,
            widgetSkin
        )

        // day 2
        updateForecastDay(
            context,
            config,
            settings,
            prefs,
            views,
            weatherData.getForecastCondition(temp + 1),
            R.id.df3conditionIcon,
            R.id.df3dayOfWeek,
            R.id.df3HiLoTemp,
            widgetSkin
        )

        // day 3
        updateForecastDay(
            context,
            config,
            settings,
            prefs,
            views,
            weatherData.getForecastCondition(temp + 2),
            R.id.df4conditionIcon,
            R.id.df4dayOfWeek,
            R.id.df4HiLoTemp,
            widgetSkin
        )

        // day 4
        updateForecastDay(
            context,
            config,
            settings,
            prefs,
            views,
            weatherData.getForecastCondition(temp + 3),
            R.id.df5conditionIcon,
            R.id.df5dayOfWeek,
            R.id.df5HiLoTemp,
            widgetSkin
        )

        // Only these layout types fill a fifth slot. For all other types, df6 is left as it was.
        if (layoutType == 412 || layoutType == 422 || layoutType == 432 || layoutType == 434 || layoutType == 423 || layoutType == 411 || layoutType == 433) {
            // day 5
            updateForecastDay(
                context,
                config,
                settings,
                prefs,
                views,
                weatherData.getForecastCondition(temp + 4),
                R.id.df6conditionIcon,
                R.id.df6dayOfWeek,
                R.id.df6HiLoTemp,
                widgetSkin
            )
        }
    }

}
