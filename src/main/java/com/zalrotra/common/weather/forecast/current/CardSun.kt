package com.zalrotra.common.weather.forecast.current

import android.view.View
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.BaseCardSun
import com.zalrotra.weather.forecast.current.RenderData
import java.util.Calendar

/**
 * The sun card of the main screen: sunrise, sunset, day length and the sun on its arc. Without
 * prefs the shared app prefs are used.
 */
class CardSun(
    rd: RenderData,
    view: View?,
    prefs: Prefs?,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCardSun(
    rd,
    view,
    prefs ?: Prefs.getInstance(rd.activity),
    rcHelper,
    gaHelper,
    iabUtils,
    appConfig
) {

    /** Now at the location [locationIndex], which places the sun on its arc. */
    fun getLocalTime(locationIndex: Int): Calendar = getLocalCalendar(locationIndex)
}
