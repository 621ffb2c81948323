/*
 * Attaches a click handler to one widget view: a tap sends a broadcast to WidgetBroadcastReceiver
 * carrying the given action, the widget id and the widget size.
 */
package com.zalrotra.transparentclockweather.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.zalrotra.transparentclockweather.receivers.WidgetBroadcastReceiver

object WidgetUpdater_Weather_4x1 {

    fun setWidgetClickIntent(
        context: Context, row: RemoteViews, widgetId: Int,
        widgetSize: Int, id: Int, action: String
    ) {
        // set a click intent for the given view
        val intent = Intent(context, WidgetBroadcastReceiver::class.java).apply {
            setAction(action)
            // The per-widget data URI keeps intents of different widgets distinct under
            // Intent.filterEquals, which ignores extras. Without it, and with request code 0 and
            // FLAG_UPDATE_CURRENT, widgets using the same action would share one PendingIntent and
            // its extras.
            setData(Uri.withAppendedPath(Uri.parse("com.zalrotra://widget/id/"), widgetId.toString()))
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            putExtra("widget_size", widgetSize)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        row.setOnClickPendingIntent(
            id, pendingIntent
        )
    }

}
