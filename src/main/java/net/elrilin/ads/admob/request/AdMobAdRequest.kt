package net.elrilin.ads.admob.request

import com.google.android.gms.ads.AdRequest
import net.elrilin.ads.AdType
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.AdOptions
import timber.log.Timber

/** Builds the AdMob requests of the ad layer. */
object AdMobAdRequest {

    /** The request for an ad of [type] for [adOptions]' placement (none for app open ads). */
    @JvmStatic
    fun buildRequest(type: AdType, network: AdNetwork, adOptions: AdOptions?): AdRequest {
        Timber.d("[ads] %s request %s, placement %s", network.name, type, adOptions?.placement)
        // Every type and placement gets the same plain request. The arguments are only written to
        // the log.
        return AdRequest.Builder().build()
    }
}
