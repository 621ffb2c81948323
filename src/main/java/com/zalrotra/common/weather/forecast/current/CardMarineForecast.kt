package com.zalrotra.common.weather.forecast.current

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.BaseCardMarineForecast
import com.zalrotra.weather.forecast.current.RenderData

/**
 * The marine forecast card of the main screen: waves, sea current and sea temperature. Without
 * prefs the shared app prefs are used.
 */
class CardMarineForecast(
    rd: RenderData,
    view: View?,
    prefs: Prefs?,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCardMarineForecast(
    rd,
    view,
    prefs ?: Prefs.getInstance(rd.activity),
    rcHelper,
    gaHelper,
    iabUtils,
    appConfig
)
