// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. The view stays empty: every load reports "no fill" to its
// listener on the main thread, and nothing goes over the network.
package com.google.android.gms.ads

import android.content.Context
import android.view.ViewGroup

/** A banner ad view. */
class AdView(context: Context) : ViewGroup(context) {

    var adUnitId: String? = null
        set(value) {
            check(field == null || field == value) { "The ad unit ID can only be set once on AdView." }
            field = value
        }

    var adListener: AdListener? = null

    private var size: AdSize? = null

    fun setAdSize(adSize: AdSize) {
        check(size == null || size == adSize) { "The ad size can only be set once on AdView." }
        size = adSize
    }

    /** Requests an ad; the listener learns that none was found. */
    fun loadAd(request: AdRequest) {
        checkNotNull(size) { "The ad size must be set before loadAd is called." }
        checkNotNull(adUnitId) { "The ad unit ID must be set before loadAd is called." }
        // Always no fill, unlike the SDK, which fetches and shows a banner.
        postNoFill { error -> adListener?.onAdFailedToLoad(error) }
    }

    fun destroy() {
        adListener = null
        removeAllViews()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(0, 0, child.measuredWidth, child.measuredHeight)
        }
    }
}
