// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only what the app calls.
package com.google.android.gms.ads.initialization

/** Told when [com.google.android.gms.ads.MobileAds.initialize] has finished. */
fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
