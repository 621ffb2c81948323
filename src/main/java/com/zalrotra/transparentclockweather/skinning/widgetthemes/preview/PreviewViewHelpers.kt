@file:JvmName("PreviewViewHelpers")

package com.zalrotra.transparentclockweather.skinning.widgetthemes.preview

import android.view.View

// Receiver-less forms of the view helpers in ViewExtensionsKt, taking the root view first.

fun setTextColorById(views: View, id: Int, color: Int) = views.setTextColorById(id, color)

/**
 * Each helper only forwards to the View extension of the same name, with the root view as the
 * first argument.
 */
fun setTextValue(views: View, id: Int, value: String) = views.setTextValue(id, value)

fun setTextSizePx(views: View, id: Int, size: Float) = views.setTextSizePx(id, size)

fun setViewVisibility(views: View, id: Int, visibility: Int) = views.setViewVisibility(id, visibility)
