package com.zalrotra.transparentclockweather.utilities

import androidx.annotation.DrawableRes
import com.zalrotra.utilities.WeatherUtilities

/** Widget-side helpers for weather icons. */
object WidgetSettings {

    /** Drawable of the arrow for wind direction [windDir] (e.g. "NNW" or degrees), 0 if none. */
    @JvmStatic
    @DrawableRes
    fun getWindDirectionIcon(windDir: String?): Int = WeatherUtilities.getWindDirectionIcon(windDir)

    /** Same as [getWindDirectionIcon]; used by the widget preview. */
    @JvmStatic
    @DrawableRes
    fun getWindIconRes(windDir: String?): Int = getWindDirectionIcon(windDir)
}
