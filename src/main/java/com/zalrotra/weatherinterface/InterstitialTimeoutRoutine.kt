package com.zalrotra.weatherinterface

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import net.elrilin.ads.share.IAdInterstitial

/**
 * Waits up to the configured delay (500 ms by default) for an ad to be loaded. If not loaded, it is not shown
 */
suspend fun WeatherForecastViewModel.showInterstitialAdWithTimeoutRoutine(interstitialAd: IAdInterstitial) {
    val isLoadDelayMillis = rcHelper.remoteConfig.getLong("is_load_delay_millis") ?: 500L
    val startTime = System.currentTimeMillis()

    // Polls every 50 ms until isLoaded() is true or the delay elapses, e.g. about ten checks at 500 ms.
    while (!interstitialAd.isLoaded() &&
        System.currentTimeMillis() - startTime < isLoadDelayMillis) {
        delay(50)
    }

    // set an event handler
    interstitialAd.setListener(
        InterstitialAdListenerImpl(
            viewModel = this
        )
    )

    // Rechecked, so nothing is shown when the wait timed out.
    if (interstitialAd.isLoaded()) {
        withContext(Dispatchers.Main) {
            showInterstitialAndCount(interstitialAd)
        }
    }
}
