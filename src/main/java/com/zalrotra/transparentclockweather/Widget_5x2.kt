/*
 * Declares a WidgetBase subclass that reports its own class and widget code 52.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_5x2 : WidgetBase() {
    override fun getWidgetClass() = Widget_5x2::class.java
    override fun getWidgetCode() = 52
}
