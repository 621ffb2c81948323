/*
 * Builds the pages of the widget preview pager, one WidgetsPreviewFragment per position, each
 * receiving its title resource, tab tag and the popup-launch flag as arguments.
 */
package com.zalrotra.widgets

import com.zalrotra.transparentclockweather.R
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class WidgetsPreviewPagerAdapter(
    fragment: FragmentActivity,
    val launchFromWidgetPopup: Boolean,
) : FragmentStateAdapter(fragment) {
    companion object {
        /**
         * Indexed by page position, in step with tags.
         */
        val titleResIds = listOf(R.string.installed, R.string.premium)
        val tags = listOf("FREE", "PREMIUM")
    }

    /**
     * With a count of 1 the pager asks only for position 0, so only the first title and the "FREE"
     * tag are used.
     */
    override fun getItemCount() = 1

    override fun createFragment(position: Int): Fragment {
        val fragment = WidgetsPreviewFragment()
        fragment.arguments =
            bundleOf(
                "title" to titleResIds[position],
                "tag" to tags[position],
                "launch_from_widget_popup" to launchFromWidgetPopup,
            )
        return fragment
    }
}
