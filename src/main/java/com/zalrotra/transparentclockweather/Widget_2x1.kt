/*
 * Declares a WidgetBase subclass that reports its own class and widget code 21.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_2x1 : WidgetBase() {
    override fun getWidgetClass() = Widget_2x1::class.java
    override fun getWidgetCode() = 21
}
