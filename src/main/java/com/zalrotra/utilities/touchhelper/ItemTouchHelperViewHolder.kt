package com.zalrotra.utilities.touchhelper

/** A row that shows when it is picked up for dragging and when it is released. */
interface ItemTouchHelperViewHolder {
    /**
     * onItemSelected comes when a drag starts, onItemClear once the released row has settled.
     */
    fun onItemSelected()
    fun onItemClear()
}
