package net.elrilin.ads

import android.app.Activity
import android.content.Context
import android.view.View
import com.zalrotra.weatherinterface.WeatherForecastBannerListener
import kotlinx.coroutines.flow.MutableStateFlow
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.IAdInterstitial
import net.elrilin.ads.share.IAdManager
import net.elrilin.ads.share.IAdNativeAdLoader
import net.elrilin.consent.share.ConsentOptions
import timber.log.Timber

/**
 * The app's entry to ads. It keeps the configured networks and the manager of the network in use
 * ([adManager]), which the app's helper sets up, and passes each request on to that manager unless
 * ads are off: for an ad-free user ([setAdFree]) or while the network is in doze mode. Ads that are
 * off leave their containers hidden.
 */
abstract class BaseAdHelper {

    /** The configured networks, by name. */
    val networks = HashMap<String, AdNetwork>()

    /** Manager of the network in use; null until the app's helper has set one up. */
    var adManager: IAdManager? = null

    /** Turns true once the network's SDK has started. */
    var initializationState = MutableStateFlow(false)

    /** Settings of the consent flow. */
    var consentOptions: ConsentOptions? = null

    /** Whether the rewarded ad offer is on for now, as stored under [enableRaPrefKey]. */
    var showRaTemp = false

    /** Key of [showRaTemp] in the ad layer's preferences ([PREFS_NAME]). */
    val enableRaPrefKey = "enable_ra"

    /**
     * Null until known: it is set by setAdFree or read lazily in adsOff. While it is null, ads
     * count as on.
     */
    private var adFree: Boolean? = null

    /** Whether ads are off for this user (ad free), so screens can hide their ad containers. */
    val adLoaded: Boolean
        get() = adFree == true

    fun addNetwork(network: AdNetwork) {
        // A network with the same name replaces the earlier one.
        networks[network.name] = network
    }

    /** Turns ads off for an ad-free user, or back on; kept in the ad layer's preferences. */
    fun setAdFree(context: Context, adFree: Boolean) {
        // The field is set first so adsOff sees the change at once; apply writes the preference in
        // the background.
        this.adFree = adFree
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_AD_FREE, adFree)
            .apply()
        Timber.d("[ads] ad free: %s", adFree)
    }

    /** Same as [setAdFree]: [adFree] says whether the user is ad free. */
    fun setAdsEnabled(context: Context, adFree: Boolean) {
        setAdFree(context, adFree)
    }

    /** Loads a banner into the options' container; [listener] hears how it went. */
    fun loadBanner(adOptions: AdOptions, listener: WeatherForecastBannerListener?) {
        val manager = adManager
        // The listener hears a failure also when ads are off, so callers treat both alike.
        if (manager == null || adsOff(adOptions)) {
            hideContainer(adOptions)
            listener?.onBannerFailed()
            return
        }
        manager.loadBanner(adOptions, listener)
    }

    /** Same as [loadBanner]. */
    fun showBanner(adOptions: AdOptions, listener: WeatherForecastBannerListener?) {
        loadBanner(adOptions, listener)
    }

    /** Same as [loadBanner]. */
    fun loadAd(adOptions: AdOptions, listener: WeatherForecastBannerListener?) {
        loadBanner(adOptions, listener)
    }

    /** An interstitial that starts loading now; null while ads are off. */
    fun createInterstitial(adOptions: AdOptions): IAdInterstitial? {
        // Null also when no manager is set up yet.
        val manager = adManager ?: return null
        if (adsOff(adOptions)) return null
        return manager.loadInterstitial(adOptions)
    }

    /** The loader of a list's native ads. */
    fun createNativeAdLoader(adOptions: AdOptions): IAdNativeAdLoader =
        checkNotNull(adManager) { "No ad network is set up" }.createNativeAdLoader(adOptions)

    /** Same as [createNativeAdLoader]. */
    fun getNativeAdLoader(adOptions: AdOptions): IAdNativeAdLoader = createNativeAdLoader(adOptions)

    /** Loads one native ad into the options' container. */
    fun loadNativeAd(adOptions: AdOptions) {
        val manager = adManager
        if (manager == null || adsOff(adOptions)) {
            hideContainer(adOptions)
            return
        }
        // Nothing reports back here; a skipped ad only hides its container.
        manager.createNativeAdManager(adOptions)
    }

    private fun adsOff(adOptions: AdOptions): Boolean {
        // Read from the preferences through the options' activity. Without a live activity the
        // value stays unknown and is tried again on the next call.
        if (adFree == null) {
            val activity: Activity? = adOptions.activityRef?.get()
            if (activity != null) {
                adFree = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getBoolean(KEY_AD_FREE, false)
            }
        }
        // Doze mode of the network in use turns ads off even for a user who is not ad free.
        return adFree == true || adManager?.adNetwork?.dozeMode == true
    }

    private fun hideContainer(adOptions: AdOptions) {
        // Does nothing when the activity is gone or has no view with that id.
        adOptions.activityRef?.get()?.findViewById<View>(adOptions.containerId)?.visibility = View.GONE
    }

    companion object {
        /** Name of the ad layer's preferences. */
        const val PREFS_NAME = "net.elrilin.ads"

        /**
         * The app open manager stores its first launch time in the same preferences file, so keys
         * must not clash.
         */
        private const val KEY_AD_FREE = "ad_free"
    }
}
