// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. No native ad is ever loaded here, so the type has no
// instances.
package com.google.android.gms.ads.nativead

/** A loaded native ad: its assets, which the app lays out itself in a [NativeAdView]. */
abstract class NativeAd {

    abstract val headline: String?

    abstract val body: String?

    abstract val callToAction: String?

    abstract fun destroy()

    /** Told of each native ad an [com.google.android.gms.ads.AdLoader] loads. */
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
