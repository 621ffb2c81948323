package com.zalrotra.common.weather.forecast.current

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.BaseCardWeatherAlert
import com.zalrotra.weather.forecast.current.RenderData

/**
 * The severe weather alert strip of the main screen. It needs render data and its view. Without
 * prefs the shared app prefs are used.
 */
class CardWeatherAlert(
    data: RenderData?,
    view: View?,
    prefs: Prefs?,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCardWeatherAlert(
    requireNotNull(data) { "CardWeatherAlert needs render data" },
    requireNotNull(view) { "CardWeatherAlert needs its view" },
    prefs ?: Prefs.getInstance(requireNotNull(data).activity),
    rcHelper,
    gaHelper,
    iabUtils,
    appConfig
)
