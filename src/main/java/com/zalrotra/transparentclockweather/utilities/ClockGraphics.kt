/*
 * Puts weather condition icons into RemoteViews for home-screen widgets. It resolves a Drawable
 * from the selected icon theme and rasterises it, because the icon reaches the RemoteViews as a
 * bitmap. Any failure is logged and leaves the image view as it was.
 */
package com.zalrotra.transparentclockweather.utilities

import android.content.Context
import android.widget.RemoteViews
import androidx.core.graphics.drawable.toBitmap
import com.zalrotra.AppConfig
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import timber.log.Timber

/** Draws weather graphics into widget views. */
object ClockGraphics {

    /**
     * Puts the icon of weather condition [conditionId] from the selected icon set into the image
     * view [imageViewId] of [views]; [isNight] picks the night variant.
     */
    @JvmStatic
    fun drawConditionIcon(
        context: Context,
        config: AppConfig?,
        settings: AppSettings,
        prefs: Prefs,
        views: RemoteViews,
        conditionId: Int,
        imageViewId: Int,
        isNight: Boolean
    ) {
        try {
            val iconTheme = settings.weatherIconTheme
            // Without an AppConfig the lookup falls back to getWeatherIconDrawable with 0 and
            // null. A null result from either path returns without touching the view.
            val drawable = if (config != null) {
                WeatherIconUtilities.getWeatherIcon(context, config, iconTheme, prefs, conditionId, isNight)
            } else {
                WeatherIconUtilities.getWeatherIconDrawable(
                    WeatherIconUtilities, context, 0, iconTheme, null, conditionId, isNight
                )
            } ?: return
            // A drawable with no intrinsic size, such as a colour drawable reporting -1, is
            // rasterised at 128 px square, because toBitmap needs positive dimensions.
            val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: DEFAULT_ICON_SIZE
            val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: DEFAULT_ICON_SIZE
            // The bitmap is set on the view; only the view id is needed, so the same call works
            // for any image slot.
            views.setImageViewBitmap(imageViewId, drawable.toBitmap(w, h))
        } catch (e: Exception) {
            Timber.e(e, "drawing condition icon failed")
        }
    }

    /**
     * The fallback edge length in pixels for icons that report no size of their own.
     */
    private const val DEFAULT_ICON_SIZE = 128
}
