// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. The view stays empty: every load reports "no fill" to its listener on the
// main thread, and nothing goes over the network.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.postNoFill

/** A banner ad view. */
class BannerAdView(context: Context) : FrameLayout(context) {

    private var adUnitId: String? = null
    private var adSize: BannerAdSize? = null
    private var listener: BannerAdEventListener? = null

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdSize(adSize: BannerAdSize) {
        this.adSize = adSize
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    /** Requests an ad; the listener learns that none was found. */
    fun loadAd(adRequest: AdRequest) {
        checkNotNull(adUnitId) { "The ad unit ID must be set before loadAd is called." }
        checkNotNull(adSize) { "The ad size must be set before loadAd is called." }
        postNoFill { error -> listener?.onAdFailedToLoad(error) }
    }

    fun destroy() {
        listener = null
        removeAllViews()
    }
}
