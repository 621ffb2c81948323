package com.zalrotra.utilities.touchhelper

/** An adapter whose rows can be reordered by dragging. */
interface ItemTouchHelperAdapter {
    /** Moves the item at [fromPosition] to [toPosition]; returns true if it was moved. */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}
