// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only what the app calls.
package com.google.android.gms.ads

/** Result of loading a full-screen ad of type [AdT]. */
abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
