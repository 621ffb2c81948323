package com.zalrotra.transparentclockweather.skinning.widgetthemes.preview

import android.content.Context
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.widgets.WidgetSkin

/** Everything one preview render needs about the widget being drawn. */
class WidgetInstanceData(
    val context: Context,
    val appSettings: AppSettings,
    val prefs: Prefs,
    val manualLocation: MyManualLocation?,
    val widgetSize: Int,
    val padding: Int,
    val widgetId: Int,
    val widgetType: Int,
    val locationIndex: Int,
    val layoutId: Int,
    val isFirstDraw: Boolean,
    val skin: WidgetSkin,
    val altLayout: Boolean
) {
    /** Weather of the widget's location; null until the first fetch. */
    val weatherData: WeatherDataV2?
        get() = manualLocation?.weatherData

    /** The per-widget preference store. */
    val widgetPrefs: Prefs
        get() = prefs

    /** The skin that supplies background colour and transparency. */
    val backgroundSkin: WidgetSkin
        get() = skin

    /** User text size increment for this widget (0 = default). */
    val textSizeLevel: Int
        get() = prefs.getWidgetInt(widgetId, 0, "widget_text_size_incr")
}
