package com.zalrotra.indices.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import com.google.android.material.slider.Slider

/**
 * Holds the slider that picks the minimum number of hours; [setValue] moves the slider to a
 * stored value, kept within the slider's range.
 */
class IndicesHoursPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun setValue(value: Int) {
        // Without a Slider child the call does nothing.
        val slider = children.filterIsInstance<Slider>().firstOrNull() ?: return
        // A Slider rejects values outside valueFrom..valueTo. A stored value of 30 on a 1..24
        // slider becomes 24.
        val target = value.toFloat().coerceIn(slider.valueFrom, slider.valueTo)
        if (slider.value != target) slider.value = target
    }
}
