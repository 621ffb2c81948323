package net.elrilin.ads.admob

import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import com.zalrotra.weatherinterface.WeatherForecastBannerListener
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.AdOptions

/**
 * The one AdMob banner of the app. Its view is kept between screens and moved into the container
 * of each new request, so that a loaded banner is not requested again.
 */
class AdMobBannerAdManager private constructor() {

    /**
     * The view that is reused between requests. It is null until a banner is made, and again after
     * a failed load drops it in BannerAdListener.
     */
    var adView: AdView? = null

    /** The options of the latest request. */
    lateinit var adOptions: AdOptions

    /** Unit of the latest request's placement. */
    var adUnitId: String? = null

    /** Banner size used when the request sets none: an anchored adaptive banner. */
    var adSize: Int = AdOptions.ADAPTIVE_SIZE

    /** Container of the latest request; null when its screen has none. */
    var container: ViewGroup? = null

    var listener: WeatherForecastBannerListener? = null

    /** Takes over the settings of a new request. */
    fun setProperties(
        adOptions: AdOptions,
        adNetwork: AdNetwork,
        listener: WeatherForecastBannerListener?
    ) {
        this.adOptions = adOptions
        // A network with no unit for this placement stores an empty id here, not null.
        this.adUnitId = adNetwork.bannerIdFor(adOptions.placement) ?: ""
        // Looked up in the current activity on every request. It is null when the activity is gone
        // or has no view with that id.
        this.container = adOptions.activityRef?.get()?.findViewById(adOptions.containerId)
        this.listener = listener
    }

    companion object {
        /**
         * Created on first use. The default lazy locking gives every caller the same instance.
         */
        private val shared by lazy { AdMobBannerAdManager() }

        @JvmStatic
        fun getInstance(): AdMobBannerAdManager = shared
    }
}
