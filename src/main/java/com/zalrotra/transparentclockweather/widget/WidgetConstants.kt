/*
 * Reads and writes per-widget values for the widget updaters: ints stored in Prefs under a widget
 * id and a pref name, one location's weather data from the Locations singleton, and the calendar
 * permission state. saveWidgetSizePrefs stores the host's size options under the wv_widget* keys,
 * and the graph updater reads them back later. The forecast type and location index readers return
 * 0 when a read fails.
 */
package com.zalrotra.transparentclockweather.widget

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.zalrotra.common.location.Locations
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.data.WeatherDataV2

object WidgetConstants {

    /**
     * Needs a non-null context. It checks the permission on every call and returns true only while
     * READ_CALENDAR is granted.
     */
    fun hasCalendarPermission(context: Context?) : Boolean {
        return ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.READ_CALENDAR
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun getLocationWeatherData(widgetId: Int, context: Context): WeatherDataV2? {
        // Returns null when there is no Locations instance. Otherwise it indexes the locations by
        // widgetId, and WidgetDailyForecastUpdater passes widgetSkin.locationIndex in that
        // parameter.
        return if (Locations.getInstance(context) != null) {
            Locations.getInstance(context)[widgetId].weatherData
        } else null
    }

    fun getPrefInt(prefs: Prefs, widgetId: Int, prefName: String): Int {
        return prefs.getInt(widgetId,  0, prefName)
    }

    fun getForecastType(widgetId: Int, prefs: Prefs): Int {
        var forecastType = 0
        // Any exception from the read is printed and 0 is returned, so callers always get a value.
        try {
            forecastType = prefs.getInt( widgetId, 0, "wv_forecastType")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return forecastType
    }

    fun getValidLocationIndex(context: Context?, prefs: Prefs, widgetId: Int): Int {
        var locId = 0
        try {
            val storedIndex = prefs.getInt(widgetId, 0, "locationIndex")
            // only accept an index of an existing location
            if (storedIndex <= Locations.getInstance(context).count() - 1) {
                locId = storedIndex
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return locId
    }

    /**
     * Writes the raw min and max sizes and the derived cell counts under the widget id. If a put
     * fails partway, the earlier puts stay written.
     */
    fun saveWidgetSizePrefs(prefs: Prefs, widgetId: Int, newOptions: Bundle) {
        try {
            val minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            val maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
            val minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
            val maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
            // Integer division truncates toward zero, e.g. minWidth 250 gives (250 + 30) / 70 = 4
            // cells, and anything under 40 gives 0. Rows use the same formula on minHeight.
            val cols = (minWidth + 30) / 70
            val rows = (minHeight + 30) / 70
            prefs.putInt(
                widgetId,
                minWidth,
                "wv_widgetMinWidth"
            )
            prefs.putInt(
                widgetId,
                minHeight,
                "wv_widgetMinHeight"
            )
            prefs.putInt(
                widgetId,
                maxWidth,
                "wv_widgetMaxWidth"
            )
            prefs.putInt(
                widgetId,
                maxHeight,
                "wv_widgetMaxHeight"
            )
            prefs.putInt(
                widgetId,
                rows,
                "wv_widgetRows"
            )
            prefs.putInt(
                widgetId,
                cols,
                "wv_widgetCols"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
