/*
 * Declares a WidgetBase subclass that reports its own class and widget code 42.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_4x2 : WidgetBase() {
    override fun getWidgetClass() = Widget_4x2::class.java
    override fun getWidgetCode() = 42
}
