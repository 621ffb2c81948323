// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Every load reports "no fill" to the callback on the main
// thread, so no instance of the ad ever exists; nothing goes over the network.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.postNoFill

/** A full-screen ad shown when the user brings the app to the foreground. */
abstract class AppOpenAd {

    abstract var fullScreenContentCallback: FullScreenContentCallback?

    abstract fun show(activity: Activity)

    /** Result of [load]. */
    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        /** Requests an ad for [adUnitId]; the callback learns that none was found. */
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: AppOpenAdLoadCallback) {
            // Always no fill here; the SDK requests one over the network.
            postNoFill { error -> loadCallback.onAdFailedToLoad(error) }
        }
    }
}
