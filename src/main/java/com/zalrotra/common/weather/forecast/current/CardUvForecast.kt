package com.zalrotra.common.weather.forecast.current

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.BaseCardUvForecast
import com.zalrotra.weather.forecast.current.RenderData

/**
 * The UV index forecast card of the main screen. It needs its view. Without prefs the shared app
 * prefs are used.
 */
class CardUvForecast(
    rd: RenderData,
    view: View?,
    prefs: Prefs?,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCardUvForecast(
    rd,
    requireNotNull(view) { "CardUvForecast needs its view" },
    prefs ?: Prefs.getInstance(rd.activity),
    rcHelper,
    gaHelper,
    iabUtils,
    appConfig
)
