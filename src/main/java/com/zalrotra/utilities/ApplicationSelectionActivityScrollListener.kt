package com.zalrotra.utilities

import android.widget.AbsListView

/**
 * Scroll listener of the application list: redraws the rows once scrolling comes to rest.
 */
class `ApplicationSelectionActivity$handler$1$2`(
    private val activity: ApplicationSelectionActivity
) : AbsListView.OnScrollListener {

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.listAdapter?.notifyDataSetChanged()
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }
}
