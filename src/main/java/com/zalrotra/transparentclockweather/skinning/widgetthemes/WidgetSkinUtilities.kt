package com.zalrotra.transparentclockweather.skinning.widgetthemes

import android.content.res.Resources
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs

/**
 * Layout and size rules of the widget skins. Widget sizes are coded as columns then rows, with an
 * optional variant digit: 41 is 4x1, 424 is the third 4x2 variant.
 */
object WidgetSkinUtilities {

    /** Sizes whose skins use the large layout (clock, weather and both forecasts at full size). */
    private val largeSizes = intArrayOf(424, 425, 434)

    /**
     * Layout of a widget skin: large sizes get the 4x5 layout, the others the 4x4 one; layout
     * style 2 puts the weather block above the clock. [drawShadow] is accepted for the callers'
     * shape: the skin layouts draw their text shadow themselves, so it selects no other layout.
     */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun getLayoutId(widgetSize: Int, layoutStyle: Int, drawShadow: Boolean): Int {
        // Only style 2 flips. Any other value, unknown ones included, gets the unflipped layout.
        val flipped = layoutStyle == 2
        // For example, 424 gives iws_layout_4x5 and 421 gives iws_layout_4x4_new. drawShadow never
        // changes the result.
        return if (widgetSize in largeSizes) {
            if (flipped) R.layout.iws_layout_4x5_flip else R.layout.iws_layout_4x5
        } else {
            if (flipped) R.layout.iws_layout_4x4_new_flip else R.layout.iws_layout_4x4_new
        }
    }

    /** Layout of a widget of [widgetLayout] size drawn with the skin layout style [themeLayout]. */
    @JvmStatic
    fun getThemeLayoutId(widgetLayout: Int, themeLayout: Int, drawShadow: Boolean): Int =
        getLayoutId(widgetLayout, themeLayout, drawShadow)

    /** Height in px of one home-screen cell row of a widget of [widgetSize]. */
    @JvmStatic
    fun getCellHeightPx(resources: Resources, widgetSize: Int): Int {
        // Multiplying before dividing keeps integer precision. A 101 px cell gives 101*5/4 = 126
        // px for 424.
        val cellHeight = resources.getDimensionPixelSize(R.dimen.workspace_cell_height)
        // the large layouts hold five rows of content in the space of four
        return if (widgetSize in largeSizes) cellHeight * 5 / 4 else cellHeight
    }

    /** Height in px of a widget of [widgetSize]: its rows times the cell height. */
    @JvmStatic
    fun getWidgetHeight(resources: Resources, widgetSize: Int): Int =
        getCellHeightPx(resources, widgetSize) * getRows(widgetSize)

    /** Rows of a size code: its second digit (1 when the code has none). */
    private fun getRows(widgetSize: Int): Int {
        val digits = widgetSize.toString()
        // For example, 424 gives 2 rows and 41 gives 1. A one-digit code, or a second digit of 0,
        // gives 1.
        return if (digits.length >= 2) (digits[1] - '0').coerceAtLeast(1) else 1
    }

    /**
     * Id of the skin chosen for the widget: the one stored when a skin was picked, else the
     * widget's "theme" setting, else skin 1.
     */
    @JvmStatic
    fun getDefaultTextColor(widgetId: Int, prefs: Prefs): Int {
        // The picked-skin id sits under a key with the widget id in its name, and it takes
        // precedence over the per-widget "theme".
        val savedSkinId = prefs.getInt(-1, "WIDGET_SKIN_ID_$widgetId")
        if (savedSkinId != -1) return savedSkinId
        // A blank or non-numeric "theme" value falls back to skin 1.
        return prefs.getWidgetString(widgetId, "theme", "1").trim().toIntOrNull() ?: 1
    }
}
