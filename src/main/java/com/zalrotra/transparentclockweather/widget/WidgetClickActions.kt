package com.zalrotra.transparentclockweather.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.WeatherImages
import com.zalrotra.weather.data.WeatherCurrentConditionV2

/**
 * Sends [action] for the widget [widgetId] when the view [id] is clicked (the click targets of
 * the one-row weather layouts).
 */
fun WidgetUpdater_Weather_4x1.setClickAction(
    context: Context, views: RemoteViews, widgetId: Int, widgetSize: Int, id: Int, action: String
) = setWidgetClickIntent(context, views, widgetId, widgetSize, id, action)

/**
 * Shows the weather background of [weather]'s condition in the widget's image view, dimmed by a
 * half-transparent black filter at night.
 */
fun WidgetUtils.drawWeatherBackground(
    context: Context, views: RemoteViews, weather: WeatherCurrentConditionV2, isDaylight: Boolean
) {
    views.setImageViewResource(R.id.weatherImageView, WeatherImages.backgroundResource(weather.conditionId))
    // 0x80000000 is black at 50% alpha (ARGB), which halves brightness at night. TRANSPARENT
    // clears a filter left by an earlier night render.
    views.setInt(R.id.weatherImageView, "setColorFilter", if (isDaylight) Color.TRANSPARENT else 0x80000000.toInt())
    views.setViewVisibility(R.id.weatherImageView, View.VISIBLE)
}
