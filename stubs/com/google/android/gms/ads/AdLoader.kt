// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Every native ad request reports "no fill" to the listener
// on the main thread; nothing goes over the network.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

/** Loads native ads for one ad unit. */
class AdLoader private constructor(builder: Builder) {

    private val adUnitId: String = builder.adUnitId
    private val nativeAdListener: NativeAd.OnNativeAdLoadedListener? = builder.nativeAdListener
    private val adListener: AdListener? = builder.adListener

    /** Requests one native ad. */
    fun loadAd(request: AdRequest) {
        checkNotNull(nativeAdListener) { "No native ad format was requested for $adUnitId." }
        // The request is ignored and nativeAdListener is never called, unlike the real SDK, which
        // fetches an ad and passes it to that listener.
        postNoFill { error -> adListener?.onAdFailedToLoad(error) }
    }

    /** Requests up to [maxNumberOfAds] native ads; like [loadAd], one "no fill" answers them all. */
    fun loadAds(request: AdRequest, maxNumberOfAds: Int) = loadAd(request)

    class Builder(context: Context, internal val adUnitId: String) {
        internal var nativeAdListener: NativeAd.OnNativeAdLoadedListener? = null
        internal var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder {
            nativeAdListener = listener
            return this
        }

        fun withAdListener(listener: AdListener): Builder {
            adListener = listener
            return this
        }

        fun build(): AdLoader = AdLoader(this)
    }
}
