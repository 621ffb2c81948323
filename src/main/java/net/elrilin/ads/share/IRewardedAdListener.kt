package net.elrilin.ads.share

/**
 * Told about a rewarded ad. Every event has an empty default, so a listener implements only the
 * ones it needs; closing calls [onAdClosed] (which by default calls [onRewardedAdClosed]) and then
 * [onAdDismissed].
 */
interface IRewardedAdListener {

    /** An ad is loaded and can be shown. */
    fun onRewardedAdLoaded() {}

    /** No ad could be loaded. */
    fun onRewardedAdFailedToLoad() {}

    /** The ad is on the screen. */
    fun onAdShown() {}

    /** The user watched enough of the ad to earn the reward; comes before the ad closes. */
    fun onRewardedVideoCompleted() {}

    /** The user closed the ad. */
    fun onAdClosed() {
        // An override of onAdClosed that does not call this default skips onRewardedAdClosed.
        onRewardedAdClosed()
    }

    /** The user closed the ad; called by the default [onAdClosed]. */
    fun onRewardedAdClosed() {}

    /** The ad has left the screen, after [onAdClosed]. */
    fun onAdDismissed() {}
}
