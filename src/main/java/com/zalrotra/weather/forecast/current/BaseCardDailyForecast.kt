package com.zalrotra.weather.forecast.current

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs

/**
 * Base of the daily forecast card: the days shown start at today's entry of the daily forecast.
 */
abstract class BaseCardDailyForecast(
    rd: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig) {

    /** Index of the first day shown in the daily forecast: the location's today ([dayIndex]). */
    val index: Int
        get() = dayIndex

    /** Shows the card's content layout [contentId], which stays hidden until the card renders. */
    fun setContentLayout(contentId: Int) {
        // A missing view or id changes nothing. This only shows the layout and never hides it.
        view?.findViewById<View>(contentId)?.visibility = View.VISIBLE
    }

    abstract override fun render()

    /**
     * Final, so subclasses put their drawing in render alone.
     */
    final override fun render2() {
        render()
    }
}
