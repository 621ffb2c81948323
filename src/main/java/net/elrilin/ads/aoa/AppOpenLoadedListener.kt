package net.elrilin.ads.aoa

/** Result of a request for an app open ad. */
interface AppOpenLoadedListener {

    /** An app open ad is ready to show. */
    fun onAdLoaded()

    /** No app open ad could be loaded. */
    fun onAdFailed()
}
