/*
 * Handles a share menu tap by launching the fragment's shareContent in the fragment's lifecycle
 * scope, and returns true so the tap counts as consumed.
 */
package com.zalrotra.tomorrow.ui

import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import com.zalrotra.domain.base.launchCoroutine

class ShareMenuClickListener(private val fragment: FragmentTomorrowForecast) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        fragment.lifecycleScope.launchCoroutine {
            fragment.shareContent()
        }
        return true
    }
}
