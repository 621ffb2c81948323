/*
 * Scroll listener for the theme list that toggles the shared adapter's isScrolling flag. The flag
 * is set while the list moves; once it stops, the flag is cleared and the adapter is refreshed.
 */
package com.zalrotra.transparentclockweather.skinning.themes;

import android.widget.AbsListView;

final class WidgetThemeSelectionActivity$1 implements AbsListView.OnScrollListener {
    final WidgetThemeSelectionActivity activity;

    WidgetThemeSelectionActivity$1(WidgetThemeSelectionActivity activity) {
        this.activity = activity;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view,
                                           int scrollState) {

        // The adapter is static and is set to null in the activity's onPause, so it may be gone
        // when a scroll event arrives.
        if (WidgetThemeSelectionActivity.themeAdapter != null) {
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                WidgetThemeSelectionActivity.themeAdapter.isScrolling = (true);
            } else {
                WidgetThemeSelectionActivity.themeAdapter.isScrolling = (false);
                // A refresh when scrolling ends makes the adapter rebuild its rows with
                // isScrolling cleared.
                WidgetThemeSelectionActivity.themeAdapter.notifyDataSetChanged();
            }
        }
    }
}
