/*
 * Declares a WidgetBase subclass that reports its own class and widget code 41.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_4x1 : WidgetBase() {
    override fun getWidgetClass() = Widget_4x1::class.java
    override fun getWidgetCode() = 41
}
