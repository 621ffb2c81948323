/*
 * Callback for an ItemTouchHelper that turns vertical drags into adapter moves and tells rows when
 * they are picked up and released. Since long-press drag is off, a drag only begins when the host
 * starts it, for example from OnStartDragListener.
 */
package com.zalrotra.utilities.touchhelper

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper

/**
 * Drag-to-reorder (up/down, started from a drag handle, not by long press) for an
 * [ItemTouchHelperAdapter]; rows implementing [ItemTouchHelperViewHolder] are told when they are
 * picked up and released. Swiping is off.
 */
class SimpleItemTouchHelperCallback(private val adapter: ItemTouchHelperAdapter?) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Rows of different view types never swap places: the drag passes over such a row and the
        // item stays where it is.
        if (viewHolder.itemViewType != target.itemViewType) return false
        // Without an adapter every move is refused.
        return adapter?.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition) ?: false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // swiping is disabled
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // When a drag ends, ItemTouchHelper passes the idle state, usually with a null holder, so
        // only a pick-up reaches the row here; clearView reports the release.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder as? ItemTouchHelperViewHolder)?.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // The base class resets the dragged view's offset first, then the row is told it was
        // released.
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? ItemTouchHelperViewHolder)?.onItemClear()
    }
}
