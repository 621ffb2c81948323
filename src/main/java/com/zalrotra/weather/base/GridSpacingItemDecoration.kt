package com.zalrotra.weather.base

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Puts [spacing] pixels between the cells of a grid and around its edges, split so every column
 * keeps the same width. Works with a GridLayoutManager (items spanning one column) or a
 * StaggeredGridLayoutManager; with any other layout manager each item gets [spacing] all round.
 */
class GridSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // An item without an adapter position gets spacing on every side.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(spacing, spacing, spacing, spacing)
            return
        }
        // For a grid the column is the item's first span; an item spanning several columns is
        // spaced as if it sat in that column only.
        val (spanCount, column) = when (val lm = parent.layoutManager) {
            is GridLayoutManager -> lm.spanCount to lm.spanSizeLookup.getSpanIndex(position, lm.spanCount)
            is StaggeredGridLayoutManager -> lm.spanCount to
                ((view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex ?: 0)
            else -> 1 to 0
        }
        // column c gets spacing * (count - c) / count on its left and spacing * (c + 1) / count on
        // its right, so neighbouring gaps add up to spacing and the outer edges get spacing too
        outRect.left = spacing - column * spacing / spanCount
        // With spacing 12 and 3 columns, column 0 gets 12 left and 4 right, column 1 gets 8 and 8,
        // and column 2 gets 4 and 12. Every gap is 12.
        outRect.right = (column + 1) * spacing / spanCount
        // Only the first spanCount positions get top spacing; rows below are separated by the
        // bottom spacing.
        outRect.top = if (position < spanCount) spacing else 0
        outRect.bottom = spacing
    }
}
