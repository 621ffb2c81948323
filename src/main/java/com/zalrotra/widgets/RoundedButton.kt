package com.zalrotra.widgets

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

/**
 * Image button clipped to a circle (a pill when it is not square), e.g. the round map buttons of
 * the radar screen. Its icon is tinted with setColorFilter.
 */
class RoundedButton(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    constructor(context: Context) : this(context, null)

    init {
        isClickable = true
        isFocusable = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The radius is half the shorter side, so 48 x 48 px gives a circle and 120 x 48
                // px a pill with 24 px ends.
                outline.setRoundRect(0, 0, view.width, view.height, min(view.width, view.height) / 2f)
            }
        }
        // Without this the outline only casts the shadow and the image still draws as a rectangle.
        clipToOutline = true
    }
}
