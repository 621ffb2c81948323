/*
 * Stores one colour int: onSetInitialValue loads it and setValue changes it once the change
 * listener agrees; both refresh the round icon. onClick builds a new five-column grid of swatches
 * each time, outlining the current colour. Tapping a swatch stores it through setValue and closes
 * the dialog; Cancel leaves the value as it was.
 */
package com.zalrotra.widgets.colorpreferencecompat

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.GridLayout
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference

/**
 * Preference storing one color as an int (XML `android:defaultValue`, e.g. "#FFFFFFFF"). Its icon
 * shows the color; a click opens a grid of preset colors.
 */
class ColorPreferenceCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    /**
     * White until onSetInitialValue reads storage.
     */
    private var selectedColor: Int = Color.WHITE

    val value: Int
        get() = selectedColor

    /**
     * A missing string yields white; a string parseColor cannot read throws
     * IllegalArgumentException.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any =
        a.getString(index)?.let { Color.parseColor(it) } ?: Color.WHITE

    override fun onSetInitialValue(defaultValue: Any?) {
        // A persisted int wins; without one, a default that is not an Int falls back to white.
        selectedColor = getPersistedInt(defaultValue as? Int ?: Color.WHITE)
        updateIcon()
    }

    /** Stores [color] if the change listener accepts it. */
    fun setValue(color: Int) {
        // When the listener returns false the stored value, icon and list row stay unchanged.
        if (callChangeListener(color)) {
            selectedColor = color
            persistInt(color)
            updateIcon()
            notifyChanged()
        }
    }

    override fun onClick() {
        val size = dp(40)
        val margin = dp(6)
        // The swatch listeners are built before the dialog exists; it is assigned before show, so
        // any tap finds it set.
        lateinit var dialog: AlertDialog
        val grid = GridLayout(context).apply {
            columnCount = 5
            setPadding(margin * 3, margin * 3, margin * 3, 0)
        }
        for (color in PRESETS) {
            grid.addView(View(context).apply {
                // Only the swatch equal to the current value gets the grey outline.
                background = swatch(color, color == value)
                // White reads as "#FFFFFFFF".
                contentDescription = String.format("#%08X", color)
                setOnClickListener {
                    setValue(color)
                    dialog.dismiss()
                }
            }, GridLayout.LayoutParams().apply {
                width = size
                height = size
                setMargins(margin, margin, margin, margin)
            })
        }
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(grid)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.show()
    }

    private fun updateIcon() {
        // Rebuilt on each change as an outlined 24 dp circle.
        icon = swatch(value, true).apply { setSize(dp(24), dp(24)) }
    }

    private fun swatch(color: Int, outlined: Boolean) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        if (outlined) setStroke(dp(2), Color.GRAY)
    }

    /**
     * Truncates: 6 dp at density 1.5 gives 9 px.
     */
    private fun dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics
    ).toInt()

    private companion object {
        // Twenty colours, four full rows of the grid's five columns.
        val PRESETS = intArrayOf(
            Color.WHITE, 0xFFBDBDBD.toInt(), 0xFF757575.toInt(), 0xFF212121.toInt(), Color.BLACK,
            0xFFF44336.toInt(), 0xFFE91E63.toInt(), 0xFF9C27B0.toInt(), 0xFF3F51B5.toInt(), 0xFF2196F3.toInt(),
            0xFF03A9F4.toInt(), 0xFF00BCD4.toInt(), 0xFF009688.toInt(), 0xFF4CAF50.toInt(), 0xFF8BC34A.toInt(),
            0xFFCDDC39.toInt(), 0xFFFFEB3B.toInt(), 0xFFFFC107.toInt(), 0xFFFF9800.toInt(), 0xFFFF5722.toInt()
        )
    }
}
