package com.zalrotra.weather.forecast.current

import android.view.View
import app.listeners.HurricaneTryLayoutClickListener
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs

/**
 * Pollen forecast card. Premium users see the card; everyone else gets its offer button, which
 * opens the pollen feature through the page's events.
 */
open class BaseCardPollenForecast(
    renderData: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCard(renderData, view, prefs, rcHelper, gaHelper, iabUtils, appConfig) {

    override fun render() {
        // A card can render from a message posted after the activity began finishing, so its views
        // are left alone then.
        if (renderData.activity.isFinishing) return
        val v = view ?: return
        v.visibility = View.VISIBLE
        // Only non-premium users get a click listener on try_layout; for premium users the card
        // shows with no listener set.
        if (!navigator.isPremium()) {
            v.findViewById<View>(R.id.try_layout)
                ?.setOnClickListener(HurricaneTryLayoutClickListener(this, 5))
        }
    }
}
