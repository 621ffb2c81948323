package com.zalrotra.common.weather.forecast.current

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.BaseCard
import com.zalrotra.weather.forecast.current.RenderData

/**
 * The pollen forecast card of the main screen. No weather provider of the app delivers pollen
 * data, so the card keeps its view hidden. Without prefs the shared app prefs are used.
 */
class CardPollenForecast(
    rd: RenderData,
    view: View?,
    prefs: Prefs?,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCard(
    rd,
    view,
    prefs ?: Prefs.getInstance(rd.activity),
    rcHelper,
    gaHelper,
    iabUtils,
    appConfig
) {

    /**
     * The view is hidden on every render, not just once, so it never shows. With no view there is
     * nothing to hide.
     */
    override fun render2() {
        view?.visibility = View.GONE
    }
}
