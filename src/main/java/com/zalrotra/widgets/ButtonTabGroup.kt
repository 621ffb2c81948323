package com.zalrotra.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * A row of equal-width tab buttons, one per entry of [tabs] (at most [tabCount]); the button at
 * [selectedIndex] is shown selected. A tap selects the button and calls [onTabSelected] with its
 * index and tab; setting [selectedIndex] in code does not call it.
 */
class ButtonTabGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    var tabs: List<ButtonTab> = emptyList()
        set(value) {
            field = value
            rebuild()
        }

    /** How many of [tabs] are shown. */
    var tabCount: Int = 0
        set(value) {
            field = value
            rebuild()
        }

    var selectedIndex: Int = 0
        set(value) {
            field = value
            for (i in 0 until childCount) {
                getChildAt(i).isSelected = i == value
                getChildAt(i).alpha = if (i == value) 1f else UNSELECTED_ALPHA
            }
        }

    var onTabSelected: ((Int, ButtonTab) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    private fun rebuild() {
        removeAllViews()
        val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        tabs.take(tabCount).forEachIndexed { index, tab ->
            val button = TextView(context).apply {
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                text = tab.title
                if (tab.icon != 0) {
                    // icons are drawn at a fixed size whatever their own size
                    val icon = ContextCompat.getDrawable(context, tab.icon)?.mutate()
                    icon?.setBounds(0, 0, iconSize, iconSize)
                    setCompoundDrawables(null, icon, null, null)
                }
                contentDescription = tab.title ?: tab.id
                isClickable = true
                setOnClickListener {
                    selectedIndex = index
                    onTabSelected?.invoke(index, tab)
                }
            }
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        selectedIndex = selectedIndex
    }

    private companion object {
        const val UNSELECTED_ALPHA = 0.5f
    }
}
