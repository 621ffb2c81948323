package com.zalrotra.weather.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Draws a one-dp line in [color] below every item of a vertical list except the last, across
 * the list's width inside its padding. Each item gets that much room at its bottom, so the line
 * does not cover content.
 */
class SimpleListItemDecoration(context: Context, @ColorInt color: Int) : RecyclerView.ItemDecoration() {

    /**
     * One dp in whole pixels, never below 1: density 2.75 gives 3 px, and 0.75 gives 1.
     */
    private val height: Int = max(1, context.resources.displayMetrics.density.roundToInt())

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Every item except the last gets room, including items without an adapter position;
        // state.itemCount is the count of the current layout pass.
        if (position == RecyclerView.NO_POSITION || position < state.itemCount - 1) {
            outRect.set(0, 0, 0, height)
        } else {
            outRect.setEmpty()
        }
    }

    /**
     * onDraw paints before the items, so the reserved room below each item is what keeps the line
     * visible.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // No line under the last item or under children without an adapter position.
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            // Every child of a RecyclerView carries RecyclerView.LayoutParams.
            val params = child.layoutParams as RecyclerView.LayoutParams
            // follows the item while it moves, for example during item animations
            val top = child.bottom + params.bottomMargin + child.translationY
            canvas.drawRect(left, top, right, top + height, paint)
        }
    }
}
