/*
 * Declares a WidgetBase subclass that reports its own class and widget code 425.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Widget_4x2_center : WidgetBase() {
    override fun getWidgetClass() = Widget_4x2_center::class.java
    override fun getWidgetCode() = 425
}
