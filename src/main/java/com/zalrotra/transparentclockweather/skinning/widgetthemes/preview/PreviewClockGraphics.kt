/*
 * Draws a weather condition icon into a plain View tree for previews. It picks the icon the same
 * way the RemoteViews form in ClockGraphics does, but sets the Drawable on the ImageView directly
 * with no bitmap step. Failures are logged and leave the view unchanged.
 */
@file:JvmName("PreviewClockGraphics")

package com.zalrotra.transparentclockweather.skinning.widgetthemes.preview

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zalrotra.AppConfig
import com.zalrotra.transparentclockweather.utilities.ClockGraphics
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import timber.log.Timber

/**
 * Preview form of [ClockGraphics.drawConditionIcon]: puts the icon of [conditionId] from the
 * selected icon set into the ImageView [imageViewId] of the inflated preview [views].
 */
fun ClockGraphics.drawConditionIcon(
    context: Context,
    config: AppConfig?,
    settings: AppSettings,
    prefs: Prefs,
    views: View,
    conditionId: Int,
    imageViewId: Int,
    isNight: Boolean
) {
    try {
        val iconTheme = settings.weatherIconTheme
        // With an AppConfig the icon comes from getWeatherIcon, which also uses prefs; without
        // one, getWeatherIconDrawable is called with 0 and null in their place.
        val drawable = if (config != null) {
            WeatherIconUtilities.getWeatherIcon(context, config, iconTheme, prefs, conditionId, isNight)
        } else {
            WeatherIconUtilities.getWeatherIconDrawable(
                WeatherIconUtilities, context, 0, iconTheme, null, conditionId, isNight
            )
        } ?: return
        // A missing view id makes this call throw, and the catch below logs it like any other
        // failure.
        views.findViewById<ImageView>(imageViewId).setImageDrawable(drawable)
    } catch (e: Exception) {
        Timber.e(e, "drawing preview condition icon failed")
    }
}
