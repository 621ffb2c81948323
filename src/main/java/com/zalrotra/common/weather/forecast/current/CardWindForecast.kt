package com.zalrotra.common.weather.forecast.current

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.BaseCardWindForecast
import com.zalrotra.weather.forecast.current.RenderData

/**
 * The wind forecast card of the main screen. It needs its view. Without prefs the shared app prefs
 * are used.
 */
class CardWindForecast(
    rd: RenderData,
    view: View?,
    prefs: Prefs?,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCardWindForecast(
    rd,
    requireNotNull(view) { "CardWindForecast needs its view" },
    prefs ?: Prefs.getInstance(rd.activity),
    rcHelper,
    gaHelper,
    iabUtils,
    appConfig
)
