// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Only what the app implements.
package com.yandex.mobile.ads.rewarded

import com.yandex.mobile.ads.common.AdRequestError

/** Result of [RewardedAdLoader.loadAd]. */
interface RewardedAdLoadListener {
    fun onAdLoaded(rewardedAd: RewardedAd)
    fun onAdFailedToLoad(error: AdRequestError)
}
