/*
 * Draws a weather widget preview into an inflated View. renderWidget runs the steps in order:
 * background, location line, date line, then one forecast section chosen by the widget's forecast
 * type and handed to the daily or hourly renderer. Each step reads its switches and text size
 * level from WidgetInstanceData and the Prefs objects, and its colors from the skin. An exception
 * anywhere in renderWidget is logged, and the steps after it are skipped.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes.preview

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.MyLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import java.text.SimpleDateFormat
import java.util.Calendar

object Weather4x1Renderer {

    fun renderDateInfo(
        views: View,
        data: WidgetInstanceData,
        prefs: Prefs
    ) {
        val appWidgetId = data.widgetId
        val widgetPrefs = data.widgetPrefs
        // When displayDateInfo is off, the whole date block is hidden and nothing else is
        // computed.
        if (widgetPrefs.getWidgetBoolean(appWidgetId, "displayDateInfo", true)) {
            views.setViewVisibility(R.id.date_info, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.date_info, View.GONE)
            return
        }
        // get date and time for location
        var cal = Calendar.getInstance()
        // Location time is used only when the widget does not use the device location,
        // displayLocationTime is on and the manual location has a timezone. A failed lookup is
        // logged and device time is kept.
        if (!widgetPrefs.getWidgetBoolean(appWidgetId, "useMyLocation", false)) {
            if (widgetPrefs.getWidgetBoolean(appWidgetId, "displayLocationTime", false)) {
                try {
                    data.manualLocation?.timezone?.let { timeZoneName ->
                        cal = CalendarUtilities.getCalendarForTimezone(timeZoneName)
                    }
                } catch (e: Exception) {
                    Utilities.logException(e, data.context)
                }
            }
        }

        cal.minimalDaysInFirstWeek = 1

        // Formats the week number as a bare number, which is later shown in parentheses, e.g. (7).
        val sdf = SimpleDateFormat("w")
        val str = sdf.format(cal.time)

        val skin = data.skin
        val theDateColor = skin.dateColor
        val theWeekNumberColor = skin.weekNumberColor

        // The date and week-number texts share one size: the location dimension plus the text
        // scale offset.
        var textSizeIdeal = data.context.resources.getDimension(R.dimen.weatherLocationSize)
        textSizeIdeal += GraphicsUtils.getTextScale(data.context, data.textSizeLevel)

        views.setTextSizePx(R.id.datetime_date, textSizeIdeal)
        views.setTextSizePx(R.id.week_number, textSizeIdeal)

        views.setViewVisibility(R.id.datetime_date, View.VISIBLE)
        views.setTextColorById(R.id.datetime_date, theDateColor)
        // DateFormat.format reads the fields of cal, so the date shows in the location's timezone
        // when one was applied. The default pattern gives the full weekday, the full month name
        // and a two-digit day.
        views.setTextValue(
            R.id.datetime_date,
            DateFormat.format(
                prefs.getWidgetString(
                    appWidgetId,
                    "widget_date_format",
                    "EEEE, MMMM dd"
                ),
                cal
            ).toString()
        )

        // The week number is hidden first, so it appears only when displayWeekNumber is set to
        // true.
        views.setViewVisibility(R.id.week_number, View.GONE)
        if (widgetPrefs.getWidgetBoolean(appWidgetId, "displayWeekNumber", false)) {
            views.setTextColorById(R.id.week_number, theWeekNumberColor)
            views.setTextValue(R.id.week_number, "(${str})")
            views.setViewVisibility(R.id.week_number, View.VISIBLE)
        }
    }

    fun renderLocationInfo(
        views: View,
        data: WidgetInstanceData,
        prefs: Prefs
    ) {
        val appWidgetId = data.widgetId
        // The location view is hidden in both branches. When displayLocationInfo is off, the
        // method returns and the view stays hidden; otherwise it is sized, colored and made
        // visible below.
        if (data.widgetPrefs.getWidgetBoolean(appWidgetId, "displayLocationInfo", true)) {
            views.setViewVisibility(R.id.location, View.GONE)
        } else {
            views.setViewVisibility(R.id.location, View.GONE)
            return
        }

        var textSizeIdeal = data.context.resources.getDimension(R.dimen.weatherLocationPreviewSize)
        textSizeIdeal += GraphicsUtils.getTextScale(data.context, data.textSizeLevel)
        views.setTextSizePx(R.id.location, textSizeIdeal)

        views.setViewVisibility(R.id.location, View.VISIBLE)
        val theLocationColor: Int = data.skin.locationColor
        views.setTextColorById(R.id.location, theLocationColor)
        views.setTextValue(R.id.location, PreviewRendererUtils.getDisplayLocationName(prefs, data))
    }

    /**
     * Passes the two background image views to applyBackground, together with the color and
     * transparency from both the background skin and the main skin.
     */
    fun renderBackground(data: WidgetInstanceData, views: View) {
        PreviewRenderer.applyBackground(
            views.context,
            views.findViewById(R.id.top_bg) as ImageView,
            views.findViewById(R.id.bottom_bg) as ImageView,
            data.skin.defaultTextColor,
            data.skin.backgroundImage,
            data.backgroundSkin.widgetBgColor,
            data.backgroundSkin.widgetBgTrans100,
            data.skin.widgetBgColor,
            data.skin.widgetBgTrans100
        )
    }

    fun renderWidget(
        views: View,
        config: AppConfig,
        locData: MyLocation,
        data: WidgetInstanceData,
        settings: AppSettings,
        prefs: Prefs
    ) {
        try {
            renderBackground(data, views)
            renderLocationInfo(views, data, prefs)
            renderDateInfo(views, data, prefs)

            // Both forecast containers are hidden before one is shown, so only one ends up
            // visible: type 0 selects daily, and any other value selects hourly.
            views.setViewVisibility(R.id.daily, View.GONE)
            views.setViewVisibility(R.id.hourly, View.GONE)

            if (WidgetConstants.getForecastType(data.widgetId, prefs) == 0) {
                views.setViewVisibility(R.id.daily, View.VISIBLE)
                DailyForecastRenderer.renderDailyForecast(views, config, locData, data, settings, prefs)
            } else {
                views.setViewVisibility(R.id.hourly, View.VISIBLE)
                HourlyForecastRenderer.renderHourlyForecast(views, config, locData, data, settings, prefs)
            }

            // For layout 411, the two hourly groups are hidden after the forecast is drawn,
            // whichever forecast type was chosen.
            val isDailySummary = data.layoutId == 411
            if (isDailySummary) {
                views.setViewVisibility(R.id.hourly_group_1, View.GONE)
                views.setViewVisibility(R.id.hourly_group_2, View.GONE)
            }
        } catch (e: Exception) {
            Utilities.logException(e, data.context)
        }
    }

}
