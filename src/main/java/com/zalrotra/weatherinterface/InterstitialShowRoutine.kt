/*
 * Shows the interstitial, then increments refreshCount and returns its value from before the
 * increment.
 */
package com.zalrotra.weatherinterface

import net.elrilin.ads.share.IAdInterstitial

fun WeatherForecastViewModel.showInterstitialAndCount(interstitialAd: IAdInterstitial): Int {
    interstitialAd.show()
    return refreshCount++
}
