/*
 * Draws the daily forecast graph preview into an inflated View. It tints the background from the
 * skin, works out the graph's pixel size from the per-widget size preferences, and hands the
 * drawing to WidgetDailyGraph for the location at data.locationIndex. Nothing is drawn when the
 * instance has no weather data. Any exception inside the work is logged, not thrown, so a failed
 * render can leave the view partly drawn.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes.preview

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.zalrotra.AppConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.weather.graphs.WidgetDailyGraph
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import timber.log.Timber

/**
 * Draws the daily-graph widget (type 511) into a preview: background tint and the forecast graph
 * sized from the widget's stored dimensions; renders nothing when weatherData is null.
 */
class DailyGraphRenderer {

    fun render(
        view: View,
        myLocation: MyLocation,
        appConfig: AppConfig,
        appSettings: AppSettings,
        prefs: Prefs,
        rcHelper: RcHelper,
        data: WidgetInstanceData
    ) {
        val context = data.context
        // Returns before any view is touched, so a widget with no weather keeps its inflated look,
        // background included.
        val weatherData = data.weatherData ?: return
        val widgetId = data.widgetId
        try {
            // Background: the skin colour with its transparency (0 = opaque).
            view.findViewById<ImageView>(R.id.bg_blue)?.let { bg ->
                val skin = data.skin
                // The transparency is subtracted from 255, so 0 gives a fully opaque background
                // and 55 gives alpha 200.
                val alpha = 255 - skin.widgetBgTrans100
                val c = skin.widgetBgColor
                // Keeps the skin colour's red, green and blue but replaces its alpha with the
                // computed one.
                bg.setBackgroundColor(Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c)))
            }

            // Stored widget size in dp; a widget never measured uses the preview defaults.
            var rows = prefs.getInt(widgetId, 0, "wv_widgetRows")
            // Prefs returns 0 for unset sizes; the values become Float because applyDimension
            // takes a Float.
            var maxWidthDp = prefs.getInt(widgetId, 0, "wv_widgetMaxWidth").toFloat()
            var maxHeightDp = prefs.getInt(widgetId, 0, "wv_widgetMaxHeight").toFloat()
            // A row count of 0 marks an unmeasured widget, and then both stored sizes are replaced
            // as well, giving 4 rows at 320 by 160 dp.
            if (rows == 0) {
                rows = 4
                maxWidthDp = DEFAULT_WIDTH_DP
                maxHeightDp = DEFAULT_HEIGHT_DP
            }
            val dm = context.resources.displayMetrics
            // toInt truncates the converted size, so 160 dp at density 2.625 gives 420 px.
            val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxWidthDp, dm).toInt()
            val maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxHeightDp, dm).toInt()
            // Each step of the vertical size setting adds a quarter of the height.
            val sizeStep = prefs.getInt(widgetId, 0, "widget_graph_vertical_size")
            // Integer arithmetic multiplies before it divides, so step 2 with maxHeight 420 gives
            // 150 * 420 / 100 = 630 px, and step 0 keeps the full height.
            val graphHeight = (100 + sizeStep * 25) * maxHeight / 100

            // A layout without the graph view ends the render here, after the background has
            // already been tinted.
            val graphImage = view.findViewById<ImageView>(R.id.widgetGraphImage) ?: return
            val generator = WidgetDailyGraph(
                context, appConfig, appSettings, prefs, widgetId, weatherData, rows
            )
            val location = Locations.getInstance(context)[data.locationIndex]
            generator.renderInto(
                myLocation,
                WeatherUtilities.getWeatherProvider(location, rcHelper, appSettings, prefs),
                graphImage, maxWidth, graphHeight
            )
        } catch (e: Exception) {
            // Any failure in sizing, location lookup or drawing ends here, and the preview keeps
            // whatever was set before the failure.
            Timber.e(e, "rendering daily graph preview failed")
        }
    }

    private companion object {
        const val DEFAULT_WIDTH_DP = 320f
        const val DEFAULT_HEIGHT_DP = 160f
    }
}
