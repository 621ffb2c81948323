/*
 * Thin helpers that look up a child by id inside an inflated View and set its image and tint,
 * text, text color, pixel text size or visibility. When an id is missing, findViewById returns
 * null and the call throws; the renderers' try/catch blocks absorb that.
 */
@file:JvmName("ViewExtensionsKt")

package com.zalrotra.transparentclockweather.skinning.widgetthemes.preview

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalrotra.utilities.Prefs

// View helpers used by the preview renderers
fun setImageAndTint(id: Int, resId: Int, color: Int, views: View) {
    val iv = views.findViewById<ImageView>(id)
    iv.setImageResource(resId)
    iv.setColorFilter(color)
}

fun View.setTextColorById(id: Int, color: Int) {
    findViewById<TextView>(id).setTextColor(color)
}

fun View.setTextValue(id: Int, value: String) {
    findViewById<TextView>(id).text = value
}

fun View.setTextSizePx(id: Int, size: Float) {
    // COMPLEX_UNIT_PX applies the size as raw pixels, matching getDimension values plus a pixel
    // scale offset.
    findViewById<TextView>(id).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
}

fun View.setViewVisibility(id: Int, visibility: Int) {
    findViewById<View>(id).visibility = visibility
}

fun setVisibilityFromPref(
    views: View,
    viewId: Int,
    prefs: Prefs,
    appWidgetId: Int,
    key: String
) {
    // A key that was never set counts as true, so the view shows by default.
    val show = prefs.getWidgetBoolean(appWidgetId, key, true)
    views.findViewById<View>(viewId).visibility = if (show) View.VISIBLE else View.GONE
}
