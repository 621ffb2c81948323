package com.zalrotra.weather.forecast.current

import android.view.View
import android.widget.TextView
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs

/**
 * Base of the current conditions card. The card shows a clock, so unlike the other cards it
 * follows the fragment's pause and resume; [initialize] runs once, before the first render.
 */
abstract class BaseCardCurrentConditions(
    data: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    config: AppConfig
) : BaseCard(data, view, prefs, rcHelper, gaHelper, iabUtils, config) {

    /**
     * Puts the location's name on the card, which rendering only styles: the short name when the
     * location has one, else its full name.
     */
    fun initialize() {
        // Without an inflated view there is nothing to name, so the card keeps no text.
        val nameView = view?.findViewById<TextView>(R.id.ic_location_name) ?: return
        val location = renderData.location
        // A null or blank short name falls back to the full name. A null full name gives "".
        nameView.text = location.locationName.takeIf { !it.isNullOrBlank() }
            ?: location.fullLocationName.orEmpty()
    }

    /** The fragment was resumed. */
    open fun onResume() {}

    /** The fragment was paused. */
    open fun onPause() {}

    abstract override fun render()

    /**
     * Final, so subclasses draw in render; render2 only forwards to it.
     */
    final override fun render2() {
        render()
    }
}
