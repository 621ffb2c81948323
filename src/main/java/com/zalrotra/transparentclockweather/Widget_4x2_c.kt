/*
 * Declares a WidgetBase subclass that reports its own class and widget code 422.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_4x2_c : WidgetBase() {
    override fun getWidgetClass() = Widget_4x2_c::class.java
    override fun getWidgetCode() = 422
}
