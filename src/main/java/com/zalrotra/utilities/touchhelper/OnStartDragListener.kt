package com.zalrotra.utilities.touchhelper

import androidx.recyclerview.widget.RecyclerView

/** Told when the user grabs a row's drag handle, so the host can start the ItemTouchHelper drag. */
interface OnStartDragListener {
    /**
     * Needed because long-press dragging is off, so a drag starts only here.
     */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
