/*
 * Declares a WidgetBase subclass that reports its own class and widget code 423.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_4x2_d : WidgetBase() {
    override fun getWidgetClass() = Widget_4x2_d::class.java
    override fun getWidgetCode() = 423
}
