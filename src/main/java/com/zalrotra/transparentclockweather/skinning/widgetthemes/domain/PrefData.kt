package com.zalrotra.transparentclockweather.skinning.widgetthemes.domain

/** One per-widget boolean preference: the widget, the key and the value used when it is unset. */
data class PrefBooleanData(val widgetId: Int, val key: String, val default: Boolean)

/** One per-widget int preference; for a write, [value] is the value stored. */
data class PrefIntData(val widgetId: Int, val key: String, val value: Int)

/** One per-widget string preference: the widget, the key and the value used when it is unset. */
data class PrefStringData(val widgetId: Int, val key: String, val default: String)
