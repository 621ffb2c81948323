package com.zalrotra.transparentclockweather.widget

/**
 * One placed widget instance: its app widget id and its widget type code (for example 42 or
 * 511), as collected by [WidgetUtils.getAllWidgets].
 */
class WidgetInfo {
    var widgetId: Int = 0
    /**
     * The same code is also returned as widgetSize, for example 42.
     */
    var widgetType: Int = 0

    /** The type code under the name the settings screens use; the codes double as size codes. */
    val widgetSize: Int
        get() = widgetType
}
