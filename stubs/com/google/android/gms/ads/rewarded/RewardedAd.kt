// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Every load reports "no fill" to the callback on the main
// thread, so no instance of the ad ever exists; nothing goes over the network.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.postNoFill

/** A full-screen ad that grants the user a reward for watching it. */
abstract class RewardedAd {

    abstract var fullScreenContentCallback: FullScreenContentCallback?

    abstract var onPaidEventListener: OnPaidEventListener?

    abstract fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener)

    companion object {
        /** Requests an ad for [adUnitId]; the callback learns that none was found. */
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            // Always no fill; the SDK fetches an ad over the network.
            postNoFill { error -> loadCallback.onAdFailedToLoad(error) }
        }
    }
}
