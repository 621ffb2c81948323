// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Every load reports "no fill" to the listener on the main thread, so no ad
// is ever loaded; nothing goes over the network.
package com.yandex.mobile.ads.interstitial

import android.content.Context
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.postNoFill

/** Loads full-screen interstitial ads. */
class InterstitialAdLoader(context: Context) {

    private var listener: InterstitialAdLoadListener? = null

    fun setAdLoadListener(listener: InterstitialAdLoadListener?) {
        this.listener = listener
    }

    /** Requests an ad; the listener learns that none was found. */
    fun loadAd(adRequestConfiguration: AdRequestConfiguration) {
        postNoFill { error -> listener?.onAdFailedToLoad(error) }
    }
}
