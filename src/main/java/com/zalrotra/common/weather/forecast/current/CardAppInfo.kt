package com.zalrotra.common.weather.forecast.current

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.BaseCardAppInfo
import com.zalrotra.weather.forecast.current.RenderData

/**
 * The card that introduces the app's extra features (route forecast, hurricane tracker). Without
 * prefs the shared app prefs are used.
 */
class CardAppInfo(
    data: RenderData?,
    view: View?,
    prefs: Prefs?,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCardAppInfo(
    requireNotNull(data) { "CardAppInfo needs render data" },
    view,
    prefs ?: Prefs.getInstance(requireNotNull(data).activity),
    rcHelper,
    gaHelper,
    iabUtils,
    appConfig
)
