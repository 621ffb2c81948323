// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. No ad is ever loaded here, so the type has no instances.
package com.yandex.mobile.ads.interstitial

import android.app.Activity

/** A loaded full-screen interstitial ad. */
interface InterstitialAd {
    fun setAdEventListener(listener: InterstitialAdEventListener?)
    fun show(activity: Activity)
}
