package com.zalrotra.weather.base

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces of the forecast pages: a medium-weight face for headers, the regular face for body text.
 */
object FontFactory {
    /**
     * Each face is created once, on first use, and the same instance goes to every caller.
     */
    private val headerFont: Typeface by lazy { Typeface.create("sans-serif-medium", Typeface.NORMAL) }
    private val bodyFont: Typeface by lazy { Typeface.create("sans-serif", Typeface.NORMAL) }

    @JvmStatic
    fun getHeaderFont(context: Context): Typeface = headerFont

    @JvmStatic
    fun getBodyFont(context: Context): Typeface = bodyFont
}
