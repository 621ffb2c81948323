// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only what the app calls.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.AdLoadCallback

/** Result of [InterstitialAd.load]. */
abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
