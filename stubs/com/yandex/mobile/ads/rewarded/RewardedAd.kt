// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. No ad is ever loaded here, so the type has no instances.
package com.yandex.mobile.ads.rewarded

import android.app.Activity

/** A loaded full-screen rewarded ad. */
interface RewardedAd {
    fun setAdEventListener(listener: RewardedAdEventListener?)
    fun show(activity: Activity)
}
