package com.zalrotra.widgets.colorpicker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog

/**
 * Dialog with a [ColorPickerView] and a panel showing the picked colour. Call [setUp] before
 * anything else; [color] holds the picked colour for the caller's buttons (added with setButton).
 */
class ColorPickerDialog(context: Context, themeResId: Int) : AlertDialog(context, themeResId) {

    /**
     * Reading this before [setUp] throws UninitializedPropertyAccessException.
     */
    lateinit var colorPicker: ColorPickerView
        private set

    lateinit var colorPanel: View
        private set

    /**
     * Stays 0 until the user touches the picker. A colour passed to the picker's setColor does not
     * reach [color] or the panel.
     */
    var color: Int = 0

    /** Builds the picker and the colour panel; each change of the picker updates [color] and the panel. */
    fun setUp() {
        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        colorPicker = ColorPickerView(context)
        colorPanel = View(context)
        colorPicker.onColorChanged = { picked ->
            color = picked
            colorPanel.setBackgroundColor(picked)
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(colorPicker, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(colorPanel, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (40 * density).toInt()).apply { topMargin = padding })
        }
        // setView has to come before the dialog is shown, so [setUp] must run before show().
        setView(content)
    }
}
