/*
 * Declares a WidgetBase subclass that reports its own class and widget code 411.
 */
package com.zalrotra.transparentclockweather

import com.zalrotra.transparentclockweather.widget.WidgetBase

class Weather_4x1_1 : WidgetBase() {
    override fun getWidgetClass() = Weather_4x1_1::class.java
    override fun getWidgetCode() = 411
}
