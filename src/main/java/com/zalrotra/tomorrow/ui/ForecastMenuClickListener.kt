package com.zalrotra.tomorrow.ui

import android.view.MenuItem

/**
 * Refresh item of the tomorrow screen: shows the forecast again from the latest stored weather
 * data; true marks the click consumed.
 */
class ForecastMenuClickListener(private val fragment: FragmentTomorrowForecast) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The click is always reported as consumed, so no other handler gets it.
        fragment.reload()
        return true
    }
}
