/*
 * Declares a WidgetBase subclass that reports its own class and widget code 433.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_4x3_d : WidgetBase() {
    override fun getWidgetClass() = Widget_4x3_d::class.java
    override fun getWidgetCode() = 433
}
