// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Only what the app implements.
package com.yandex.mobile.ads.interstitial

import com.yandex.mobile.ads.common.AdRequestError

/** Result of [InterstitialAdLoader.loadAd]. */
interface InterstitialAdLoadListener {
    fun onAdLoaded(interstitialAd: InterstitialAd)
    fun onAdFailedToLoad(error: AdRequestError)
}
