package com.zalrotra.widgets.colorpicker.views.prefs

/** Preference keys written by the widget color pickers. */
object ColorPickerPrefKeys {
    /** Color of the day's high temperature on a widget. */
    const val PREF_KEY = "hiColor"
}
