package com.zalrotra.transparentclockweather.widget

import com.zalrotra.transparentclockweather.preferences.WidgetPrefsUtilities
import com.zalrotra.utilities.Prefs

/** Stores [theme] as the widget's theme number (the text "theme" setting that Prefs.getWidgetTheme reads). */
fun WidgetPrefsUtilities.setWidgetTheme(prefs: Prefs, theme: Int, widgetId: Int) =
    prefs.setWidgetString(widgetId, "theme", theme.toString())
