/*
 * Draws the daily forecast rows of a widget theme preview from the widget instance's weather data.
 * renderDailyForecast picks which forecast entry comes first and how many rows the layout has. It
 * then hands each entry to renderDay together with that row's view ids. A failure while drawing
 * one day is printed and does not stop the other days.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes.preview

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.common.location.MyLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.utilities.ClockGraphics
import com.zalrotra.transparentclockweather.widget.WidgetDailyForecastUpdater
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.data.WeatherForecastConditionV2
import java.util.Calendar
import java.util.Locale

/**
 * Fills a widget preview's daily forecast panel: up to five days, each with icon, short weekday
 * and high/low temperature; renders nothing when weatherData is null.
 */
object DailyForecastRenderer {

    /**
     * Row d holds the icon, weekday and high/low view ids of the d-th shown day, in the order
     * renderDay destructures them. Five rows cover the largest dayCount.
     */
    private val dayViewIds = arrayOf(
        intArrayOf(R.id.df2conditionIcon, R.id.df2dayOfWeek, R.id.df2HiLoTemp),
        intArrayOf(R.id.df3conditionIcon, R.id.df3dayOfWeek, R.id.df3HiLoTemp),
        intArrayOf(R.id.df4conditionIcon, R.id.df4dayOfWeek, R.id.df4HiLoTemp),
        intArrayOf(R.id.df5conditionIcon, R.id.df5dayOfWeek, R.id.df5HiLoTemp),
        intArrayOf(R.id.df6conditionIcon, R.id.df6dayOfWeek, R.id.df6HiLoTemp)
    )

    fun renderDailyForecast(
        views: View,
        config: AppConfig,
        locData: MyLocation,
        data: WidgetInstanceData,
        settings: AppSettings,
        prefs: Prefs
    ) {
        val weatherData = data.weatherData ?: return
        val conditions = weatherData.forecastConditions ?: return

        // Layouts 422, 423, 432, 433 and 434 start at entry 0, as the widget does; the others skip it.
        var first = if (data.widgetType in arrayOf(422, 423, 432, 433, 434)) 0 else 1
        // Skip days already past, but keep five days on screen when the data allows.
        val today = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        var i = 0
        // Counts the leading entries that isEarlierDay places before today, but skips at most size
        // minus 5 of them. With 7 entries and 2 past days, first grows by 2; with 5 entries it
        // grows by 0. With fewer than 5 entries, the negative bound is clamped to 0.
        while (i < conditions.size && WidgetDailyForecastUpdater.isEarlierDay(conditions[i].dayofWeekInt, today)) i++
        first += maxOf(0, minOf(i, conditions.size - 5))

        // The fifth day exists only on the wide and tall layouts.
        val dayCount = if (data.widgetType in arrayOf(411, 412, 422, 423, 432, 433, 434)) 5 else 4
        for (d in 0 until dayCount) {
            val idx = first + d
            // When the data ends early, the rows past the last entry are left untouched.
            if (idx >= conditions.size) break
            renderDay(views, config, settings, prefs, data, conditions[idx], dayViewIds[d])
        }
    }

    private fun renderDay(
        views: View,
        config: AppConfig,
        settings: AppSettings,
        prefs: Prefs,
        data: WidgetInstanceData,
        condition: WeatherForecastConditionV2,
        ids: IntArray
    ) {
        val (iconId, dayId, hiLoId) = ids
        try {
            // Both texts are hidden first. A day with no weekday, or one that throws before the
            // visibility calls below, stays blank, and its icon is not drawn.
            views.setViewVisibility(dayId, View.GONE)
            views.setViewVisibility(hiLoId, View.GONE)
            if (condition.dayofWeek == null) return
            val context = data.context
            val skin = data.skin

            ClockGraphics.drawConditionIcon(
                context, config, settings, prefs, views, condition.conditionId, iconId, false
            )

            // A skin listing spacing_hilo separates high and low with two spaces; every other skin
            // uses a slash.
            val separator = if (skin.extraFields.contains("spacing_hilo")) "  " else "/"
            val hiLo = WeatherUtilities.formatTemperature(condition.tempMaxCelsius, settings.useCelsius, false) +
                separator +
                WeatherUtilities.formatTemperature(condition.tempMinCelsius, settings.useCelsius, false)

            // The size is the preview dimension in pixels plus the scale GraphicsUtils gives for
            // the instance's text size level. It is applied to both texts so they match.
            val textSize = context.resources.getDimension(R.dimen.weatherTempPreviewSize) +
                GraphicsUtils.getTextScale(context, data.textSizeLevel)
            views.setTextSizePx(dayId, textSize)
            views.setTextSizePx(hiLoId, textSize)

            var weekDay = WeatherUtilities.getShortWeekday(condition.dayofWeekInt, context)
            // Locale.ROOT keeps the upper-casing independent of the device language.
            if (skin.extraFields.contains("uppercase_day_forecast")) {
                weekDay = weekDay.uppercase(Locale.ROOT)
            }
            views.setViewVisibility(dayId, View.VISIBLE)
            views.setTextColorById(dayId, skin.dateColor)
            views.setTextValue(dayId, weekDay)

            views.setViewVisibility(hiLoId, View.VISIBLE)
            views.setTextColorById(hiLoId, skin.temperatureColor)
            views.setTextValue(hiLoId, hiLo)
        } catch (e: Exception) {
            // Any exception only prints its stack trace, so renderDailyForecast goes on with the
            // next day.
            e.printStackTrace()
        }
    }
}
