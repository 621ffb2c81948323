package net.elrilin.ads.share

/** Told about an interstitial ad that was shown. */
interface InterstitialAdListener {

    /** The user closed the interstitial. */
    fun onAdClosed()
}
