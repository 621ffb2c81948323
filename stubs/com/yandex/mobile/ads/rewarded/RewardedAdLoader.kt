// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Every load reports "no fill" to the listener on the main thread, so no ad
// is ever loaded; nothing goes over the network.
package com.yandex.mobile.ads.rewarded

import android.content.Context
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.postNoFill

/** Loads full-screen rewarded ads. */
class RewardedAdLoader(context: Context) {

    private var listener: RewardedAdLoadListener? = null

    fun setAdLoadListener(listener: RewardedAdLoadListener?) {
        this.listener = listener
    }

    /** Requests an ad; the listener learns that none was found. */
    fun loadAd(adRequestConfiguration: AdRequestConfiguration) {
        postNoFill { error -> listener?.onAdFailedToLoad(error) }
    }
}
