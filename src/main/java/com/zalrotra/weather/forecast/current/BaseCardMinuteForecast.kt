/*
 * Shows the minute forecast card in both branches and attaches a MinuteForecastClickListener whose
 * target and argument depend on premium status. Premium users get it on the card menu icon with
 * argument 1. Everyone else gets it on a button looked up by a numeric resource id, with argument
 * 0.
 */
package com.zalrotra.weather.forecast.current

import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.listeners.MinuteForecastClickListener
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs

open class BaseCardMinuteForecast(
    data: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCard(data, view, prefs, rcHelper, gaHelper, iabUtils, appConfig) {

    override fun render() {
        if (renderData.activity.isFinishing)
            return

        // The shown card is the same either way, so this check only picks which control gets the
        // listener and which argument it carries.
        if (navigator.isPremium()) {
            showCard(R.id.card_minute_forecast)
            view!!.findViewById<ImageView>(R.id.iv_card_menu)?.setOnClickListener(
                MinuteForecastClickListener(
                    this@BaseCardMinuteForecast,
                    1
                )
            )
        } else {
            showCard(R.id.card_minute_forecast)
            view?.findViewById<Button>(2131363501)?.setOnClickListener(
                MinuteForecastClickListener(
                    this@BaseCardMinuteForecast,
                    0
                )
            )
        }
    }
}
