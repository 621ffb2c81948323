/*
 * Declares a WidgetBase subclass with widget code 424. Its onUpdate override passes every received
 * widget id on to WidgetBase.onUpdate, so all drawing for this widget type comes from the base
 * class.
 */
package com.zalrotra.transparentclockweather

import android.appwidget.AppWidgetManager
import android.content.Context
import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_4x2_calendar : WidgetBase() {

    override fun getWidgetClass() = Widget_4x2_calendar::class.java

    override fun getWidgetCode() = 424

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        if (appWidgetIds.isNotEmpty()) {
            for (appWidgetId in appWidgetIds) {
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
