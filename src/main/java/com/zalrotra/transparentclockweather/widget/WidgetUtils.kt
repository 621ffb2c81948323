/*
 * Finds the home-screen widgets that are placed and asks their provider classes to redraw, using
 * explicit broadcasts. A fixed table pairs each provider class with an integer widget type, and
 * that number travels in the "widget_size" extra so the receiver knows which layout it serves.
 * getAllWidgets, updateAllWidgets and the private updateWidget each repeat that pairing, so adding
 * a widget class means editing all three. Every update path ends in sendUpdateBroadcast, with ids
 * taken from AppWidgetManager.getAppWidgetIds for the class's ComponentName. setConditionIcon
 * separately writes the weather icon into a RemoteViews and greys it for dark themes.
 */
package com.zalrotra.transparentclockweather.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.RemoteViews

import androidx.fragment.app.FragmentActivity

import com.zalrotra.common.Utilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.Weather_4x1_1
import com.zalrotra.transparentclockweather.Weather_4x1_2
import com.zalrotra.transparentclockweather.Widget_2x1
import com.zalrotra.transparentclockweather.Widget_4x1
import com.zalrotra.transparentclockweather.Widget_4x2
import com.zalrotra.transparentclockweather.Widget_4x2_b
import com.zalrotra.transparentclockweather.Widget_4x2_c
import com.zalrotra.transparentclockweather.Widget_4x2_calendar
import com.zalrotra.transparentclockweather.Widget_4x2_center
import com.zalrotra.transparentclockweather.Widget_4x2_d
import com.zalrotra.transparentclockweather.Widget_4x3_c
import com.zalrotra.transparentclockweather.Widget_4x3_center
import com.zalrotra.transparentclockweather.Widget_4x3_d
import com.zalrotra.transparentclockweather.Widget_5x2
import com.zalrotra.transparentclockweather.Widget_graph_5x2
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherImages
import com.zalrotra.weather.data.WeatherCurrentConditionV2

import timber.log.Timber

object WidgetUtils {

    /**
     * Builds an explicit intent aimed at cls, so only that provider receives it, with key as the
     * action and all target ids in EXTRA_APPWIDGET_IDS; widget_size and customInfo ride along as
     * custom extras for the receiver to read back.
     */
    fun sendUpdateBroadcast(context: Context, cls: Class<*>, key: String, widgetIds: IntArray,
                            widget_size: Int, customInfo: String) {
        val intent = Intent(context, cls)
        intent.action = key
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        // The single-id extra is fixed at 0, so the receiver learns the real targets only from the
        // ids array above.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        intent.putExtra("customInfo", customInfo)
        // Callers pass the widget type number here, for example 511 for Widget_graph_5x2, not a
        // measured size.
        intent.putExtra("widget_size", widget_size)
        context.sendBroadcast(intent)
    }

    /**
     * Appends one WidgetInfo per placed instance of clazz, each tagged with widgetType; the list
     * is not cleared, so several calls can build up one combined result.
     */
    fun collectWidgetIds(activity: FragmentActivity?,
        allActiveWidgets: ArrayList<WidgetInfo>,
        widgetType: Int,
        clazz: Class<*>) {
        var widgetInfo: WidgetInfo
        val appWidgetManager = AppWidgetManager.getInstance(activity)
        val activeWidgetids: IntArray = appWidgetManager.getAppWidgetIds(ComponentName(activity!!, clazz))
        for (i in activeWidgetids) {
            widgetInfo = WidgetInfo()
            widgetInfo.widgetId = i
            widgetInfo.widgetType = widgetType
            allActiveWidgets.add(widgetInfo)
        }
    }

    /**
     * Results follow the call order below. For example, one Widget_2x1 with id 7 and two
     * Widget_5x2 instances give [(7, 21), (id, 52), (id, 52)]. If nothing is placed, the list is
     * empty.
     */
    fun getAllWidgets(activity: FragmentActivity?): ArrayList<WidgetInfo> {
        val allActiveWidgets: ArrayList<WidgetInfo> = ArrayList()

        collectWidgetIds(activity, allActiveWidgets, 411, Weather_4x1_1::class.java)
        collectWidgetIds(activity, allActiveWidgets, 412, Weather_4x1_2::class.java)
        collectWidgetIds(activity, allActiveWidgets, 21, Widget_2x1::class.java)
        collectWidgetIds(activity, allActiveWidgets, 41, Widget_4x1::class.java)
        collectWidgetIds(activity, allActiveWidgets, 42, Widget_4x2::class.java)
        collectWidgetIds(activity, allActiveWidgets, 421, Widget_4x2_b::class.java)
        collectWidgetIds(activity, allActiveWidgets, 422, Widget_4x2_c::class.java)
        collectWidgetIds(activity, allActiveWidgets, 423, Widget_4x2_d::class.java)
        collectWidgetIds(activity, allActiveWidgets, 424, Widget_4x2_calendar::class.java)
        collectWidgetIds(activity, allActiveWidgets, 425, Widget_4x2_center::class.java)
        collectWidgetIds(activity, allActiveWidgets, 432, Widget_4x3_c::class.java)
        collectWidgetIds(activity, allActiveWidgets, 433, Widget_4x3_d::class.java)
        collectWidgetIds(activity, allActiveWidgets, 434, Widget_4x3_center::class.java)
        collectWidgetIds(activity, allActiveWidgets, 52, Widget_5x2::class.java)
        collectWidgetIds(activity, allActiveWidgets, 511, Widget_graph_5x2::class.java)

        return allActiveWidgets
    }

    /**
     * Sets the current condition image icon into the remote view
     */
    fun setConditionIcon(context: Context, views: RemoteViews,
                         conditionV2: WeatherCurrentConditionV2?,
                         isDarkTheme: Boolean) {

        // A missing condition becomes code 0, which is then looked up like any other code.
        val conditionCode = conditionV2?.conditionId ?: 0

        val fallbackIconCodes = WeatherImages.fallbackIconCodes
        val packageName = context.packageName
        var d = WeatherImages.getConditionDrawable(context, packageName, conditionCode)

        // Without a drawable the method leaves views untouched, so the icon keeps whatever state
        // it had before.
        if (d == null) return

        if (isDarkTheme) {
            // use grayscale for dark backgrounds
            val filter = GraphicsUtils.getGrayscaleFilter()
            // The cast requires a BitmapDrawable; any other drawable type throws
            // ClassCastException here.
            val bmOriginal = (d as BitmapDrawable).bitmap
            val width = bmOriginal.width
            val height = bmOriginal.height
            // Drawing into a new bitmap of the same size through the grayscale paint leaves the
            // original drawable's bitmap unchanged.
            val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val c = Canvas(bm)
            val paint = Paint()
            paint.colorFilter = filter
            c.drawBitmap(bmOriginal, 0f, 0f, paint)
            d = BitmapDrawable(context.resources, bm)
        }

        views.setImageViewBitmap(R.id.widgetIcon, (d as BitmapDrawable).bitmap)
        views.setViewVisibility(R.id.widgetIcon, View.VISIBLE)
    }


    /**
     * Sends key and customInfo to every provider class in turn. Each class gets its own broadcast
     * carrying all of its ids, and a failure in one class does not stop the rest.
     */
    fun updateAllWidgets(context: Context, key: String, customInfo: String) {
        val appWidgetManager = AppWidgetManager.getInstance(context)

        sendWidgetUpdate(appWidgetManager, context, Weather_4x1_1::class.java, key, 411, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Weather_4x1_2::class.java, key, 412, customInfo)

        sendWidgetUpdate(appWidgetManager, context, Widget_2x1::class.java, key, 21, customInfo)

        sendWidgetUpdate(appWidgetManager, context, Weather_4x1_2::class.java, key, 412, customInfo)

        sendWidgetUpdate(appWidgetManager, context, Widget_4x1::class.java, key, 41, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_4x2::class.java, key, 42, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_4x2_center::class.java, key, 425, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_4x3_center::class.java, key, 434, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_4x2_b::class.java, key,421, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_4x2_c::class.java, key, 422, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_4x2_c::class.java, key, 422, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_4x2_calendar::class.java, key, 424, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_4x2_d::class.java, key, 423, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_4x3_c::class.java, key, 432, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_4x3_d::class.java, key, 433, customInfo)

        sendWidgetUpdate(appWidgetManager, context, Widget_5x2::class.java, key, 52, customInfo)
        sendWidgetUpdate(appWidgetManager, context, Widget_graph_5x2::class.java, key, 511, customInfo)

    }

    /**
     * Looks up the ids for one provider class and broadcasts to it. Any exception is logged and
     * swallowed, so callers looping over classes keep going.
     */
    fun sendWidgetUpdate(appWidgetManager: AppWidgetManager, context: Context,
                                 clazz: Class<*>, key: String, widgetType: Int, customInfo: String) {
        try {
            // When no instance of clazz is placed, the array is empty and the broadcast is still
            // sent.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, clazz))
            sendUpdateBroadcast(context, clazz, key, ids, widgetType, customInfo)
        } catch (e: Exception) {
            Timber.d("[wdg] Error updating widget %s", e.message)
        }
    }

    /**
     * Wraps a single widget id in an array and routes it through the type-to-class mapping below.
     */
    fun updateWidget(context: Context, widgetId: Int, widgetType: Int) {
        Utilities.log(context, "[wdg] update widget id, starting service")
        val ids = intArrayOf(widgetId)
        updateWidget(context, ids, widgetType)
    }

    private fun updateWidget(context: Context, ids: IntArray, widgetType: Int) {
        // Types 11 and 21 both go to Widget_2x1, and any unknown type falls back to Widget_5x2, so
        // a wrong type still sends a broadcast, just to that class.
        val clazz = when (widgetType) {
            11, 21 -> Widget_2x1::class.java
            411 -> Weather_4x1_1::class.java
            412 -> Weather_4x1_2::class.java
            41 -> Widget_4x1::class.java
            52 -> Widget_5x2::class.java
            42 -> Widget_4x2::class.java
            425 -> Widget_4x2_center::class.java
            434 -> Widget_4x3_center::class.java
            421 -> Widget_4x2_b::class.java
            422 -> Widget_4x2_c::class.java
            424 -> Widget_4x2_calendar::class.java
            423 -> Widget_4x2_d::class.java
            432 -> Widget_4x3_c::class.java
            433 -> Widget_4x3_d::class.java
            511 -> Widget_graph_5x2::class.java
            else -> Widget_5x2::class.java
        }
        // Uses the standard widget update action with empty customInfo, unlike updateAllWidgets,
        // which passes a caller-chosen action and text.
        sendUpdateBroadcast(context, clazz, AppWidgetManager.ACTION_APPWIDGET_UPDATE, ids, widgetType, "")
    }

    /**
     * Callback for picking a widget: receives the chosen widget's id and its size value.
     */
    abstract class IWidgetSelected {
        abstract fun onWidgetSelected(widgetId: Int, widgetSize: Int)
    }
}
