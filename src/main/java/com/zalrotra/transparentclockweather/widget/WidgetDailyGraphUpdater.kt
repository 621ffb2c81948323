/*
 * Builds the RemoteViews for a widget that shows a daily weather graph and sets up its click
 * targets. buildGraphViews resolves a checked location index and a layout. It reads the widget's
 * stored size from the skin's prefs and caches each value in a size field of the WidgetSkin. Only
 * when a current condition exists does it paint the background, render the graph through
 * WidgetDailyGraph into an off-screen ImageView and copy the bitmap into the views. Click intents
 * are set in every case, each through setClickPendingIntent as one broadcast PendingIntent aimed
 * at WidgetBroadcastReceiver.
 */
package com.zalrotra.transparentclockweather.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews

import com.zalrotra.AppConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.weather.graphs.WidgetDailyGraph
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.receivers.WidgetBroadcastReceiver
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetSkinUtilities
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.widgets.WidgetSkin

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The class holds no state: all the work is in the companion, so calls through the injected
 * instance and direct companion calls do the same thing.
 */
@Singleton
class WidgetDailyGraphUpdater @Inject constructor() {

    companion object {

        fun buildGraphViews(
            context: Context,
            activeLocation: MyLocation,
            config: AppConfig,
            prefsV2: AppSettings,
            rcHelper: RcHelper,
            widgetV2Prefs: Prefs,
            widgetLayout: Int,
            widgetSkin: WidgetSkin
        ): RemoteViews {

            // The index falls back to 0 when the stored one is out of range or cannot be read. The
            // current condition, the background icon, the graph data and the weather provider
            // below all use this index.
            val index = WidgetConstants.getValidLocationIndex(context, widgetV2Prefs, widgetSkin.widgetId)

            val isDrawShadow =
                widgetSkin.isDrawTextShadow
            val layoutId =
                WidgetSkinUtilities.getThemeLayoutId(widgetLayout, widgetSkin.widgetThemeLayout, isDrawShadow)

            // initialize variables
            val views = RemoteViews(context.packageName, layoutId)

            val skinPrefs = widgetSkin.prefs
            // Each size is read from prefs only while its skin field is null. After that, this
            // WidgetSkin's cached value is used, so later pref changes are not picked up through
            // the same skin object. locationSizeIncr holds rows, weatherSizeIncr cols,
            // forecastSizeIncr max width and extraSizeIncr max height, as written by
            // saveWidgetSizePrefs.
            if (widgetSkin.locationSizeIncr == null) {
                widgetSkin.locationSizeIncr =
                    skinPrefs.getInt(
                        widgetSkin.widgetId,
                        0,
                        "wv_widgetRows"
                    )
            }
            var selectedWidgetHeight = widgetSkin.locationSizeIncr!!
            if (widgetSkin.weatherSizeIncr == null) {
                widgetSkin.weatherSizeIncr =
                    skinPrefs.getInt(
                        widgetSkin.widgetId,
                        0,
                        "wv_widgetCols"
                    )
            }
            var widgetWidth = widgetSkin.weatherSizeIncr!!
            if (widgetSkin.forecastSizeIncr == null) {
                widgetSkin.forecastSizeIncr =
                    skinPrefs.getInt(
                        widgetSkin.widgetId,
                        0,
                        "wv_widgetMaxWidth"
                    )
            }
            var widgetMaxWidth = widgetSkin.forecastSizeIncr!!
            if (widgetSkin.extraSizeIncr == null) {
                widgetSkin.extraSizeIncr =
                    skinPrefs.getInt(
                        widgetSkin.widgetId,
                        0,
                        "wv_widgetMaxHeight"
                    )
            }
            var widgetMaxHeight = widgetSkin.extraSizeIncr!!


            // Zero rows means no size was stored, or the widget is under 40 high. Dimension
            // resources and 4 rows are used instead.
            if (selectedWidgetHeight == 0) {
                widgetMaxWidth = context.resources
                    .getDimension(2131167767)
                    .toInt()
                widgetMaxHeight = context.resources
                    .getDimension(2131167763)
                    .toInt()
                selectedWidgetHeight = 4
            }

            // draw the graph
            val params = LinearLayout.LayoutParams(640, 800)
            // The ImageView is not attached to any window here. It only carries the bitmap that
            // renderInto draws.
            val graphImage = ImageView(context)
            graphImage.layoutParams = params
            val weatherDataObj = WeatherUtilities.getCurrentCondition(
                context, index,
                prefsV2.useGpsForLocation,
                prefsV2.useMockGpsForLocation
            )
            // Without a current condition, the background and the graph are left untouched and
            // only the click intents are set.
            if (weatherDataObj != null) {
                val bgIndex = widgetSkin.backgroundImage
                // The img_0 background shows a condition image, with night decided by
                // MyLocation.isNightAt, and hides the solid layer.
                if (bgIndex == "img_0") {
                    WidgetUtils.setConditionIcon(
                        context, views,
                        weatherDataObj, MyLocation.isNightAt(index, context)
                    )
                    views.setViewVisibility(R.id.bg_blue, View.GONE)
                } else {
                    views.setViewVisibility(R.id.bg_translucent, View.GONE)
                    // A defaultTextColor of 999 selects a tinted image. Both branches turn
                    // widgetBgTrans100 into an alpha of 255 minus that value, so 55 gives alpha
                    // 200.
                    if (widgetSkin.defaultTextColor == 999) {
                        // solid color
                        val solidWidgetBackground =
                            widgetSkin.widgetBgColor
                        val widgetTransparency =
                            widgetSkin.widgetBgTrans100
                        views.setImageViewResource(R.id.bg_blue, 2131231881)
                        views.setInt(
                            R.id.bg_blue,
                            "setColorFilter",
                            solidWidgetBackground
                        )
                        views.setInt(
                            R.id.bg_blue,
                            "setImageAlpha",
                            255 - widgetTransparency
                        )
                    } else {
                        // set solid color
                        val widgetTransparency =
                            widgetSkin.widgetBgTrans100
                        val customWidgetBackground =
                            widgetSkin.widgetBgColor
                        // The skin color's own alpha is dropped and replaced by the computed one.
                        val paintColor = Color.argb(
                            (255 - widgetTransparency),
                            Color.red(customWidgetBackground),
                            Color.green(customWidgetBackground),
                            Color.blue(customWidgetBackground)
                        )
                        views.setImageViewResource(
                            R.id.bg_blue,
                            2131101282
                        )
                        views.setInt(
                            R.id.bg_blue,
                            "setBackgroundColor",
                            paintColor
                        )
                    }
                }

                val weatherData = Locations.getInstance(context)[index].weatherData

                val widgetGraphGenerator: WidgetDailyGraph = WidgetDailyGraph(
                    context, config, prefsV2, widgetV2Prefs, widgetSkin.widgetId, weatherData,
                    selectedWidgetHeight
                )
                // The stored max sizes are treated as dp and converted to pixels for rendering.
                val maxWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    widgetMaxWidth.toFloat(),
                    context.resources.displayMetrics
                ).toInt()
                val maxHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    widgetMaxHeight.toFloat(),
                    context.resources.displayMetrics
                ).toInt()

                // resize the height
                if (widgetSkin.iconSizeIncr == null) {
                    widgetSkin.iconSizeIncr =
                        skinPrefs.getInt(
                            widgetSkin.widgetId,
                            0,
                            "widget_graph_vertical_size"
                        )
                }
                // Each step of widget_graph_vertical_size adds 25 percent. Step 2 with maxHeight
                // 300 px gives 150 * 300 / 100 = 450 px, and the integer division truncates.
                val graphHeight =
                    ((100 + widgetSkin.iconSizeIncr!! * 25) * maxHeight / 100)

                // The weather provider is chosen from the validated index, as is the graph data
                // above.
                val parentWeatherData = Locations.getInstance(context)[index]
                widgetGraphGenerator.renderInto(
                    activeLocation,
                    WeatherUtilities.getWeatherProvider(parentWeatherData, rcHelper, prefsV2, widgetV2Prefs),
                    graphImage, maxWidth, graphHeight
                )
                // renderInto must leave a BitmapDrawable on graphImage. Otherwise this cast
                // throws, and buildGraphViews ends with that exception.
                val drawable = graphImage.drawable as BitmapDrawable
                val bitmap = drawable.bitmap
                views.setImageViewBitmap(
                    R.id.widgetGraphImage,
                    bitmap
                )
            }

            // setup pending intents
            val widgetId = widgetSkin.widgetId
            // All five targets carry the same widget id and layout extras and differ only in
            // action. The graph and the background both send WEATHER_FORECAST.
            setClickPendingIntent(
                context, views, widgetId, widgetLayout,
                R.id.widgetGraphImage, "WEATHER_FORECAST"
            )
            setClickPendingIntent(
                context, views, widgetId, widgetLayout,
                R.id.bg_blue, "WEATHER_FORECAST"
            )
            setClickPendingIntent(
                context, views, widgetId, widgetLayout,
                R.id.location_name, "LOCATION_CLICKED"
            )
            setClickPendingIntent(
                context, views, widgetId, widgetLayout,
                R.id.date_layout, "DATE_CLICKED"
            )
            setClickPendingIntent(
                context, views, widgetId, widgetLayout,
                R.id.top_hotspot, "SETTINGS_HOTSPOT_CLICKED"
            )
            return views
        }

        fun setClickPendingIntent(
            context: Context,
            views: RemoteViews,
            widgetId: Int,
            widgetSize: Int,
            viewId: Int,
            action: String
        ) {

            val intent = Intent(context, WidgetBroadcastReceiver::class.java)
            intent.action = action
            // The per-widget data URI keeps intents for different widgets unequal under
            // Intent.filterEquals. So, with request code 0 and FLAG_UPDATE_CURRENT, one widget's
            // PendingIntent does not overwrite another's extras. Within one widget, the action
            // tells the targets apart.
            intent.data = Uri.withAppendedPath(
                Uri.parse("com.zalrotra://widget/id/"),
                widgetId.toString()
            )
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            intent.putExtra("widget_size", widgetSize)
            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so a
            // changed widget_size reaches the receiver. FLAG_IMMUTABLE stops the sender from
            // filling in the intent.
            val pendingIntent =
                PendingIntent.getBroadcast(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or
                            PendingIntent.FLAG_IMMUTABLE
                )
            views.setOnClickPendingIntent(viewId, pendingIntent)
        }
    }
}
