package net.elrilin.ads.share

/** A rewarded ad of one network; it starts loading when created. */
interface IAdRewarded {

    /** Shows the loaded ad; does nothing when none is loaded. */
    fun show()

    /**
     * The listener hears load, show, reward and close events; null stops them.
     */
    fun setListener(listener: IRewardedAdListener?)

    /** Same as [setListener]. */
    fun setAdListener(listener: IRewardedAdListener?)

    /** Drops the ad and the listener; the object is not used afterwards. */
    fun destroy()
}
