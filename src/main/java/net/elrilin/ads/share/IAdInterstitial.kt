package net.elrilin.ads.share

/** An interstitial ad of one network, loaded in the background and shown on demand. */
interface IAdInterstitial {

    /** Whether an ad is loaded and fresh enough to show. */
    fun isLoaded(): Boolean

    /**
     * The listener hears when a shown ad closes; null stops that.
     */
    fun setListener(listener: InterstitialAdListener?)

    /** Shows the loaded ad; does nothing when none is loaded. */
    fun show()
}
