package com.zalrotra.utilities

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.transparentclockweather.R

/**
 * Insets every item of a carousel pager on both sides by the current-item margin
 * (R.dimen.share_weather_current_item_horizontal_margin).
 */
class HorizontalMarginItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * getDimension gives pixels as a Float; toInt drops the fraction, so 12.6 px becomes 12 px.
     */
    private val horizontalMarginPx =
        context.resources.getDimension(R.dimen.share_weather_current_item_horizontal_margin).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each item gets the same inset on both sides, so two neighbouring items sit two margins
        // apart.
        outRect.left = horizontalMarginPx
        outRect.right = horizontalMarginPx
    }
}
