package com.zalrotra.pressure.prefs

/** Preference keys of the widget background that the color settings reset together. */
object PressureColorPrefKeys {
    /** Opacity of the widget background, 0-255, stored per widget next to "widgetBgColor". */
    const val PREF_KEY = "widgetBgTrans100"
}
