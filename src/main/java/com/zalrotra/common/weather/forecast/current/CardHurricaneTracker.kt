package com.zalrotra.common.weather.forecast.current

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.BaseCardHurricaneTracker
import com.zalrotra.weather.forecast.current.RenderData

/**
 * The hurricane tracker card of the main screen: the nearest tropical storms. Without prefs the
 * shared app prefs are used.
 */
class CardHurricaneTracker(
    rd: RenderData,
    view: View?,
    prefs: Prefs?,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCardHurricaneTracker(
    rd,
    view,
    prefs ?: Prefs.getInstance(rd.activity),
    rcHelper,
    gaHelper,
    iabUtils,
    appConfig
)
