package net.elrilin.ads

/** The ad formats the ad layer requests. */
enum class AdType {
    /**
     * AdMobAdRequest.buildRequest takes an entry, e.g. AppOpen for app open ads.
     */
    Banner,
    Interstitial,
    Rewarded,
    RewardedInterstitial,
    Native,
    AppOpen
}
