/*
 * Declares a WidgetBase subclass that reports its own class and widget code 432.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_4x3_c : WidgetBase() {
    override fun getWidgetClass() = Widget_4x3_c::class.java
    override fun getWidgetCode() = 432
}
