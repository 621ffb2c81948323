/*
 * Fills up to five hourly forecast slots in a widget's RemoteViews from the weather of the skin's
 * location. It starts at the hour index that WeatherUtilities picks for the hourly setting and
 * carries on into the next day's hours when today runs out. Each filled slot gets an icon drawn by
 * ClockGraphics, a formatted hour and a temperature in the skin's colours, all at one shared text
 * size. Slots left without data are made invisible. Nothing in the views changes when the skin or
 * the location's weather is missing.
 */
package com.zalrotra.transparentclockweather.widget

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import com.zalrotra.AppConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.utilities.ClockGraphics
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.widgets.WidgetSkin

import java.util.Locale

/** Fills the widget's hourly forecast row: five hours, each with icon, hour and temperature. */
object WidgetHourlyForecastUpdater {

    /**
     * Each row holds the icon, hour and temperature view ids in that order; the loop reads them by
     * index 0, 1 and 2, and the number of rows caps how many hours are shown.
     */
    private val slots = arrayOf(
        intArrayOf(R.id.hf1conditionIcon, R.id.hf1hour, R.id.hf1temp),
        intArrayOf(R.id.hf2conditionIcon, R.id.hf2hour, R.id.hf2temp),
        intArrayOf(R.id.hf3conditionIcon, R.id.hf3hour, R.id.hf3temp),
        intArrayOf(R.id.hf4conditionIcon, R.id.hf4hour, R.id.hf4temp),
        intArrayOf(R.id.hf5conditionIcon, R.id.hf5hour, R.id.hf5temp),
    )

    fun update(
        context: Context,
        config: AppConfig?,
        settings: AppSettings,
        activeLocation: MyLocation?,
        prefs: Prefs,
        views: RemoteViews,
        layoutType: Int,
        widgetSkin: WidgetSkin?
    ) {
        // A null skin or missing weather returns before any slot is touched, so the slots keep
        // whatever they showed before.
        val skin = widgetSkin ?: return
        val weatherData = Locations.getInstance(context)[skin.locationIndex].weatherData ?: return
        val startHour = WeatherUtilities.getHourlyIndex(
            context, settings.hourlyIndexSetting,
            WidgetConstants.getLocationWeatherData(skin.locationIndex, context), skin.locationIndex
        )
        // The base dimension plus the skin's scaled increment is truncated to whole pixels by
        // toInt and turned back into a Float, since setTextViewTextSize takes a Float in px.
        val textSize = (context.resources.getDimension(R.dimen.widget_sub_text_size) +
                GraphicsUtils.getScaledSize(context, skin.textSizeIncr.toFloat())).toInt().toFloat()

        var slot = 0
        var hourIndex = startHour
        // Today's remaining hours first, then tomorrow's from its first hour.
        for (day in 0..1) {
            // Stops when the forecast has no entry for this day, so data for today only leaves the
            // later slots empty.
            if (weatherData.detailedConditions.size <= day) break
            val hours = weatherData.getDetailedCondition(day).hourlyConditions
            // Example: startHour 21 on a 24-hour day fills slots 0 to 2 with hours 21 to 23, and
            // after the reset below day 1 fills slots 3 and 4 with its hours 0 and 1.
            while (hourIndex < hours.size && slot < slots.size) {
                val hd = hours[hourIndex]
                val (iconId, hourId, tempId) = slots[slot].let { Triple(it[0], it[1], it[2]) }
                try {
                    // Night covers local hours 0 to 5 and 20 to 23, so hour 20 counts as night and
                    // hour 6 as day.
                    val isNight = hd.localTime < 6 || hd.localTime >= 20
                    ClockGraphics.drawConditionIcon(
                        context, config, settings, prefs, views, hd.conditionId, iconId, isNight
                    )
                    views.setTextViewText(hourId, formatHour(hd.localTime, settings.use24HourFormat))
                    views.setTextColor(hourId, skin.dateColor)
                    views.setTextViewText(
                        tempId,
                        WeatherUtilities.formatTemperatureString(hd.tempCelsius, settings.useCelsius, false)
                    )
                    views.setTextColor(tempId, skin.temperatureColor)
                    views.setTextViewTextSize(hourId, TypedValue.COMPLEX_UNIT_PX, textSize)
                    views.setTextViewTextSize(tempId, TypedValue.COMPLEX_UNIT_PX, textSize)
                    views.setViewVisibility(hourId, View.VISIBLE)
                    views.setViewVisibility(tempId, View.VISIBLE)
                } catch (e: Exception) {
                    // A failing slot is still counted, so later hours keep their positions and
                    // this slot is not hidden by the loop below.
                    e.printStackTrace()
                }
                slot++
                hourIndex++
            }
            // Day 1 starts from its first hour; without this reset it would continue from today's
            // index.
            hourIndex = 0
        }
        // Hide the slots that got no data.
        for (i in slot until slots.size) {
            // INVISIBLE keeps the space of the unused views, so the filled slots keep their places
            // in the row.
            slots[i].forEach { views.setViewVisibility(it, View.INVISIBLE) }
        }
    }

    private fun formatHour(hour: Int, use24Hour: Boolean): String {
        // The 24-hour form pads to two digits, so hour 7 gives 07:00.
        if (use24Hour) return String.format(Locale.getDefault(), "%02d:00", hour)
        // Hours 0 and 12 both show as 12, and hours below 12 are AM, so 0 gives 12 AM, 12 gives 12
        // PM and 15 gives 3 PM.
        val h12 = if (hour % 12 == 0) 12 else hour % 12
        return String.format(Locale.getDefault(), "%d %s", h12, if (hour < 12) "AM" else "PM")
    }
}
