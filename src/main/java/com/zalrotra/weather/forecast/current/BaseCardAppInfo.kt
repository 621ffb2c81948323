/*
 * Draws the app-info card by setting its header icon and attaching one shared click listener to
 * the route-forecast and hurricane try-it layouts; it does nothing while the activity is
 * finishing.
 */
package com.zalrotra.weather.forecast.current

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs
import app.listeners.HurricaneTryLayoutClickListener

open class BaseCardAppInfo(
    renderData: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCard(
    renderData, view, prefs, rcHelper, gaHelper, iabUtils, appConfig
) {

    /**
     * Built from renderData and 2, and the same instance is shared by both layouts below.
     */
    val clickListener = HurricaneTryLayoutClickListener(renderData, 2)
    final override fun render2() {
        if (renderData.activity.isFinishing) {
            return
        }

        view?.let { localView ->
            setHeaderIcon(2131361978)

            val layoutRouteForecastTryIt =
                localView.findViewById<ConstraintLayout>(R.id.layoutRouteForecastTryIt)
            // The ?. skips either layout if the card's view does not contain it.
            layoutRouteForecastTryIt?.setOnClickListener(clickListener)

            val layoutHurricaneTryIt =
                localView.findViewById<ConstraintLayout>(R.id.layoutHurricaneTryIt)
            layoutHurricaneTryIt?.setOnClickListener(clickListener)
        }
    }
}
