// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only what the app calls: the asset views and the ad they
// show.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/** Root view of a native ad; the SDK tracks clicks and impressions on its asset views. */
class NativeAdView(context: Context) : FrameLayout(context) {

    var headlineView: View? = null

    var bodyView: View? = null

    var callToActionView: View? = null

    private var nativeAd: NativeAd? = null

    fun setNativeAd(ad: NativeAd) {
        // Only stored; no click tracking here.
        nativeAd = ad
    }
}
