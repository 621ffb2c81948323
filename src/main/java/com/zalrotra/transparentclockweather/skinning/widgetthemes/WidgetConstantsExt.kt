package com.zalrotra.transparentclockweather.skinning.widgetthemes

import android.content.Context
import android.appwidget.AppWidgetManager
import com.zalrotra.transparentclockweather.preferences.WidgetPrefsUtilities
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.utilities.Prefs

/** Per-widget keys that every configured widget has stored. */
private val WIDGET_SETTING_KEYS = arrayOf("theme", "widgetThemeLayout", "draw_widget_text_shadow", "locationIndex")

/**
 * Gives a widget that has no settings stored yet the settings of the default widget slot (0), so
 * a fresh widget previews and draws like the user's defaults. A widget that already has settings
 * is left as it is.
 */
@Suppress("UNUSED_PARAMETER")
fun WidgetConstants.initWidgetPrefs(context: Context, prefs: Prefs, widgetId: Int) {
    // Invalid or negative ids get nothing. Id 0 is not excluded here.
    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || widgetId < 0) return
    // Prefs keeps a widget's value under "<key>_<widgetId>".
    if (WIDGET_SETTING_KEYS.any { prefs.contains("${it}_$widgetId") }) return
    // Copying from slot 0 happens only when none of the four keys exists; one stored key is enough
    // to leave the widget unchanged.
    WidgetPrefsUtilities.setDefaultsForWidget(prefs, 0, widgetId)
}
