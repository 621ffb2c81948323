/*
 * Declares a WidgetBase subclass that reports its own class and widget code 421.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_4x2_b : WidgetBase() {
    override fun getWidgetClass() = Widget_4x2_b::class.java
    override fun getWidgetCode() = 421
}
