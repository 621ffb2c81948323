/*
 * Connects the shared ad interfaces to the Google Mobile Ads SDK, with optional Amazon
 * registration at construction. Banner calls go through the shared AdMobBannerAdManager instance,
 * which keeps one AdView and the container it is placed in. App open calls get their
 * AdMobAppOpenManager from getInstance with the application and network. That manager holds the
 * loaded ad, the delay rules and the orientation the ad was loaded for. The interstitial manager
 * is created once and then reused. Rewarded, rewarded interstitial and native loaders are built
 * fresh on every call.
 */
package net.elrilin.ads.admob

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import com.amazon.device.ads.AdRegistration
import com.zalrotra.weatherinterface.WeatherForecastBannerListener
import com.zalrotra.weatherinterface.WeatherForecastShowAppOpenAdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import net.elrilin.ads.AdType
import net.elrilin.ads.admob.request.AdMobAdRequest
import net.elrilin.ads.aoa.AppOpenLoadedListener
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.BaseNativeAdLoader
import net.elrilin.ads.share.BaseNativeAdManager
import net.elrilin.ads.share.IAdInterstitial
import net.elrilin.ads.share.IAdManager
import net.elrilin.ads.share.IAdNativeAdLoader
import net.elrilin.ads.share.IAdRewarded
import net.elrilin.ads.share.delay.DelayType
import timber.log.Timber

class AdMobManager(context: Context, override val adNetwork: AdNetwork) : IAdManager {

    /**
     * Created on the first loadInterstitial call and kept afterwards, so the AdOptions passed to
     * later calls are never used.
     */
    var interstitialAdManager: AdMobInterstitialAdManager? = null

    init {
        // Amazon registration runs only when the network has an Amazon config, and its one debug
        // flag turns on both logging and test mode.
        adNetwork.amazonConfig?.let {
            AdRegistration.getInstance(it.appKey, context)
            AdRegistration.enableLogging(it.isDebug)
            AdRegistration.enableTesting(it.isDebug)
        }
    }

    override fun loadBanner(adOptions: AdOptions, listener: WeatherForecastBannerListener?) {
        val manager = AdMobBannerAdManager.getInstance()
        // Nothing is loaded or attached when the activity is gone or finishing.
        val actRef = adOptions.requireActivityRef()
        if (actRef.get() != null) {
            if (!(actRef.get() as Activity).isFinishing) {
                Timber.d("[ads] [ban] set properties")

                // Properties are set before the reuse check because the check reads
                // manager.adUnitId.
                manager.setProperties(adOptions, adNetwork, listener)
                // A new AdView is built unless the current view's unit id equals the manager's,
                // compared case-sensitively. A kept view is only moved into the container and is
                // not asked to load again.
                var reuse = manager.adView?.adUnitId.equals(manager.adUnitId, false)
                if (!reuse) {
                    Timber.d("[ads] [ban] initialize adView")
                    manager.adView = AdView(actRef.get() as Context)
                    val activity = actRef.get() as Activity
                    // -100 means no size was set in the options, so the manager's size is used
                    var size = manager.adOptions.adSize
                    if (size == -100) {
                        size = manager.adSize
                    }
                    // Example: size 280 maps to LARGE_BANNER, and 90 takes the adaptive branch.
                    // Any value without a listed case falls back to BANNER.
                    val adSize: AdSize  = when (size) {
                        50 -> {
                            AdSize.BANNER
                        }
                        55 -> {
                            AdSize.SMART_BANNER
                        }
                        250,
                        280 -> {
                            AdSize.LARGE_BANNER
                        }
                        -1, 0, 90 -> {
                            if (!activity.isFinishing) {
                                // Adaptive width is given in dp as pixels divided by density. For
                                // example, 1080 px at density 2.75 gives 392.
                                if (Build.VERSION.SDK_INT >= 30) {
                                    val adWidthPixels = activity.resources.displayMetrics.widthPixels
                                    val density = activity.resources.displayMetrics.density
                                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                                        activity,
                                        (adWidthPixels / density).toInt()
                                    )
                                } else {
                                    // Below API 30 the width comes from the default display's
                                    // metrics rather than the resources' metrics.
                                    val display = activity.windowManager.defaultDisplay
                                    val outMetrics = DisplayMetrics()
                                    display.getMetrics(outMetrics)
                                    val widthPixels = outMetrics.widthPixels.toFloat()
                                    val density = outMetrics.density
                                    val adWidth = (widthPixels / density).toInt()
                                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                                        activity,
                                        adWidth
                                    )
                                }
                            } else {
                                AdSize.BANNER
                            }
                        }
                        else -> {
                            AdSize.BANNER
                        }
                    }
                    manager.adView?.setAdSize(adSize)
                    manager.adView?.adUnitId = manager.adUnitId
                    // The listener is attached before loadAd so that load results reach the
                    // caller's listener.
                    manager.adView?.adListener = BannerAdListener(listener, manager, adNetwork)

                    adNetwork?.let {
                        Timber.d("[ads] [ban] request ad (fetch)")

                        manager.adView?.loadAd(
                            AdMobAdRequest.buildRequest(
                                AdType.Banner,
                                it,
                                adOptions
                            )
                        )
                    }
                }

                Timber.d("[ads] [ban] add to group")
                val adView = manager.adView
                val viewGroup = manager.container
                // A View can have only one parent, so the view is first removed from any old
                // parent, and the container is cleared before addView. The view is shown only when
                // a container has been set.
                if (viewGroup != null) {
                    (adView?.parent as ViewGroup?)?.removeAllViews()
                    viewGroup.removeAllViews()
                    viewGroup.addView(adView)
                    viewGroup.visibility = View.VISIBLE
                }
            }
        }

    }

    override fun loadAppOpenAd(
        application: Application,
        activity: Activity,
        openLoadedListener: AppOpenLoadedListener
    ) {
        // The same manager that showAppOpenAd and isAppOpenAdReady use is looked up here, so an ad
        // loaded here is the one they check and show.
        val manager = AdMobAppOpenManager.getInstance(application, adNetwork)
        manager.load(activity, openLoadedListener)
    }

    override fun loadInterstitial(adOptions: AdOptions): IAdInterstitial {
        if (null == interstitialAdManager) {
            interstitialAdManager = AdMobInterstitialAdManager(adNetwork, adOptions)
        }
        // loadAd runs on every call, including when the manager is reused.
        interstitialAdManager!!.loadAd()
        return interstitialAdManager!!
    }

    override fun createRewardedInterstitial(adOptions: AdOptions): IAdRewarded {
        // The third argument marks the rewarded interstitial variant; createRewardedAd passes
        // false.
        return AdMobRewardedInterstitialAdManager(adOptions, adNetwork, true)
    }

    override fun createNativeAdManager(adOptions: AdOptions){
        // The manager that is built is not returned or stored by this method.
        BaseNativeAdManager(adOptions, createNativeAdLoader(adOptions) as BaseNativeAdLoader)
    }

    override fun createRewardedAd(adOptions: AdOptions): IAdRewarded {
        return AdMobRewardedAdManager(adOptions, adNetwork, false)
    }

    /**
     * Checks whether an app open ad is available.
     *
     * @param application The Application.
     *
     */
    override fun isAppOpenAdReady(application: Application): Boolean {
        // Reports only whether the shared manager holds an ad, not whether the delay or
        // orientation would let it show.
        val manager = AdMobAppOpenManager.getInstance(application, adNetwork)
        return manager.isAdAvailable()
    }

    /**
     * Check if it's time to show an app open ad
     * and shows it if true; otherwise, fetches an ad
     *
     * @param application The Application.
     * @param activity The Activity which will be the host for the app open ad.
     */
    override fun showAppOpenAd(
        application: Application,
        activity: Activity,
        listener: WeatherForecastShowAppOpenAdListener?
    ) {
        val manager = AdMobAppOpenManager.getInstance(application, adNetwork)
        Timber.d("[ads] [aoa] showAdIfAvailable")

        // The listener is stored before any early return, so the manager's callbacks can reach it
        // when a shown ad closes.
        manager.dismissedListener = listener

        try {
            // Volume is read as a percentage, so 50 becomes 0.5f. Any SDK exception is printed and
            // ignored.
            MobileAds.setAppVolume(manager.config.volume / 100.0f)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // When the ad can't be shown, the caller is told it was dismissed right away. A new fetch
        // starts unless the delay type is DAYS and the delay is still running.
        if (manager.isShowing || !manager.isAdAvailable() || !manager.isDelayOver()) {
            if (!manager.isDelayOver()) {
                Timber.d("[ads] [aoa] showAdIfAvailable - The Initial Delay period is not over yet.")
            }
            listener?.onDismissed()
            if (manager.delay.getDelayType() != DelayType.DAYS
                || manager.delay.getDelayType() == DelayType.DAYS && manager.isDelayOver()
            ) {
                Timber.d("[ads] [aoa] showAdIfAvailable - fetching ad")
                manager.load(activity, null)
            } else {
                Timber.d("[ads] [aoa] showAdIfAvailable - not fetching ad for DelayType !!!")
            }
            return
        }

        Timber.d("[ads] [aoa] showAdIfAvailable - showing ad")
        // An ad loaded in another orientation is not shown. The caller is told it was dismissed
        // and the ad stays held.
        if (manager.orientation != activity.resources.configuration.orientation) {
            listener?.onDismissed()
            return
        }

        (manager.appOpenAd as AppOpenAd?)?.show(activity)

        (manager.appOpenAd as AppOpenAd?)?.fullScreenContentCallback =
            manager.getFullScreenContentCallback(activity)
    }

    override fun createNativeAdLoader(adOptions: AdOptions) : IAdNativeAdLoader {
        return AdMobNativeAdLoader(adNetwork, adOptions)
    }

}
