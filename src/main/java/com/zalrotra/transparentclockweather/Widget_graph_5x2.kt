/*
 * Draws the daily graph widget (code 511) directly on each update. For every widget id it stores
 * the current size options in prefs and creates a WidgetSkin bound to that id. It then builds the
 * graph RemoteViews with WidgetDailyGraphUpdater.buildGraphViews and pushes them through
 * AppWidgetManager. After all ids are handled it calls the base onUpdate. Hilt fills the updater,
 * settings and location fields, which onUpdate relies on.
 */
package com.zalrotra.transparentclockweather

import android.appwidget.AppWidgetManager
import android.content.Context
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.MyLocation
import com.zalrotra.transparentclockweather.widget.WidgetBase
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.transparentclockweather.widget.WidgetDailyGraphUpdater
import com.zalrotra.utilities.AppSettings
import com.zalrotra.widgets.WidgetSkin
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * With Hilt, the receiver extends the generated Hilt_Widget_graph_5x2, which in turn extends
 * WidgetBase. Hilt injects the fields when onReceive runs, before onUpdate is dispatched.
 */
@AndroidEntryPoint(WidgetBase::class)
class Widget_graph_5x2 : Hilt_Widget_graph_5x2() {

    @Inject
    lateinit var graphWidgetUpdater: WidgetDailyGraphUpdater

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var myLocation: MyLocation

    override fun getWidgetClass() = Widget_graph_5x2::class.java

    override fun getWidgetCode() = 511

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        if (appWidgetIds.isNotEmpty()) {
            for (appWidgetId in appWidgetIds) {
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                // The size options are saved for this id before its graph is built, so the prefs
                // passed to buildGraphViews already hold the current size.
                WidgetConstants.saveWidgetSizePrefs(
                    getPrefs(),
                    appWidgetId,
                    options
                )

                val skin = WidgetSkin(
                    context = context,
                    prefs = getPrefs(),
                    appSettings = appSettings
                )
                skin.widgetId = appWidgetId
                // Locking on the shared updater instance lets only one thread build and push a
                // graph at a time.
                synchronized(graphWidgetUpdater) {
                    try {
                        val views = WidgetDailyGraphUpdater.buildGraphViews(
                            context,
                            myLocation,
                            appConfig,
                            appSettings,
                            rcHelper,
                            getPrefs(),
                            getWidgetCode(),
                            skin
                        )
                        appWidgetManager.updateAppWidget(skin.widgetId, views)
                    } catch (e: Exception) {
                        // A failure is logged for that id only. The loop goes on to the next id,
                        // and the base onUpdate still runs.
                        Utilities.logException(e, context)
                    }
                }
            }
        }
        // The base update (the worker's redraw) is enqueued last, once the sizes are stored.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
