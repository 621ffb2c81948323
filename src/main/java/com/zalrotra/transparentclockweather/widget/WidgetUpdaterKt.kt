/*
 * Sets a RemoteViews text size in raw pixels, the unit Resources.getDimension returns, so callers
 * can pass such values unchanged.
 */
@file:JvmName("WidgetUpdaterKt")

package com.zalrotra.transparentclockweather.widget

import android.util.TypedValue
import android.widget.RemoteViews

fun RemoteViews.setTextSize(id: Int, textSize: Float) {
    setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_PX, textSize)
}
