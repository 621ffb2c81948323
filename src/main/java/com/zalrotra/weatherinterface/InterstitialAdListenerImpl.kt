/*
 * Forwards the interstitial's close event to the view model by launching a coroutine in its scope
 * that checks whether to offer the remove-ads pop-up.
 */
package com.zalrotra.weatherinterface

import androidx.lifecycle.viewModelScope
import com.zalrotra.domain.base.safeLaunch
import net.elrilin.ads.share.InterstitialAdListener

class InterstitialAdListenerImpl(
    private val viewModel: WeatherForecastViewModel
) : InterstitialAdListener {

    override fun onAdClosed() {
        viewModel.viewModelScope.safeLaunch(
            function = {
                viewModel.checkAndShowRemoveAdsPopUp("interstitial")
            }
        )
    }
}
