/*
 * Serves ads from Meta Audience Network through the IAdManager calls. Banners are loaded here
 * straight into the options' container. Interstitials, rewarded videos and list natives are
 * handled by three private helper classes. Each ad object is tied to its lifecycle owner, through
 * destroyWith or the base classes' onDestroy, so its views and ads are destroyed along with the
 * screen. Test mode is switched on through the static AdSettings whenever the network or the
 * caller asks for it.
 */
package net.elrilin.ads.fan

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.zalrotra.weatherinterface.WeatherForecastBannerListener
import net.elrilin.ads.AdStyleOptions
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.BaseNativeAdLoader
import net.elrilin.ads.share.BaseRewardedAdManager
import net.elrilin.ads.share.IAdInterstitial
import net.elrilin.ads.share.IAdManager
import net.elrilin.ads.share.IAdNativeAdLoader
import net.elrilin.ads.share.IAdRewarded
import net.elrilin.ads.share.InterstitialAdListener as AppInterstitialListener
import timber.log.Timber

/**
 * Meta Audience Network ads. Banners and list natives are Audience Network banner views (a 90 dp
 * banner for the list layout, a 250 dp rectangle otherwise); interstitials and rewarded ads are its
 * full-screen ads. Audience Network has no app open ads. [network] must be set before use.
 */
class FANPubManager : IAdManager {

    /**
     * Reading this before it is set throws UninitializedPropertyAccessException, and so does every
     * method below that uses it.
     */
    lateinit var network: AdNetwork

    override val adNetwork: AdNetwork
        get() = network

    override fun loadBanner(adOptions: AdOptions, listener: WeatherForecastBannerListener?) {
        // A missing or finishing activity, or a screen without the container, ends the call
        // without telling the listener.
        val activity = adOptions.activityRef?.get() ?: return
        if (activity.isFinishing) return
        val container = activity.findViewById<ViewGroup>(adOptions.containerId) ?: return
        val placementId = network.bannerIdFor(adOptions.placement)
        // A missing placement or doze mode hides the container and reports a failure, as
        // BaseAdHelper does when ads are off.
        if (placementId.isNullOrBlank() || network.dozeMode) {
            container.visibility = View.GONE
            listener?.onBannerFailed()
            return
        }
        useTestMode(network)
        // The banner height is fixed at 50 dp here; the request's size is not read.
        val adView = AdView(activity, placementId, AdSize.BANNER_HEIGHT_50)
        // Removing the earlier views first leaves this banner as the container's only child.
        container.removeAllViews()
        container.addView(adView)
        container.visibility = View.VISIBLE
        // Each call adds its own observer, so every banner view made here is destroyed when its
        // owner is destroyed.
        destroyWith(adOptions.lifecycleOwner) { adView.destroy() }
        adView.loadAd(
            adView.buildLoadAdConfig().withAdListener(object : AdListener {
                override fun onAdLoaded(ad: Ad) {
                    listener?.onBannerLoaded()
                }

                override fun onError(ad: Ad, adError: AdError) {
                    Timber.d("[ads] [fan] banner failed: %s", adError.errorMessage)
                    // The failed view is only taken out of the container here; the observer added
                    // above destroys it later.
                    container.removeView(adView)
                    container.visibility = View.GONE
                    listener?.onBannerFailed()
                }

                override fun onAdClicked(ad: Ad) {}

                override fun onLoggingImpression(ad: Ad) {}
            }).build()
        )
    }

    override fun loadInterstitial(adOptions: AdOptions): IAdInterstitial =
        FANInterstitialAd(network, adOptions).also { it.loadAd() }

    override fun createRewardedAd(adOptions: AdOptions): IAdRewarded =
        FANRewardedAdManager(adOptions, network)

    override fun createNativeAdLoader(adOptions: AdOptions): IAdNativeAdLoader =
        FANNativeAdLoader(network, adOptions)
}

/** Asks Audience Network for test ads when the network is in test mode. */
private fun useTestMode(network: AdNetwork) {
    if (network.isTest) AdSettings.setTestMode(true)
}

/** Runs [release] when [owner] is destroyed. */
private fun destroyWith(owner: LifecycleOwner, release: () -> Unit) {
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            // Removing the observer before release means one observer releases its object only
            // once.
            owner.lifecycle.removeObserver(this)
            release()
        }
    })
}

/** One Audience Network interstitial for the activity of [adOptions]. */
private class FANInterstitialAd(
    private val network: AdNetwork,
    private val adOptions: AdOptions
) : IAdInterstitial {

    private var interstitialAd: InterstitialAd? = null
    private var listener: AppInterstitialListener? = null

    init {
        // Clearing the listener on destroy means no onAdClosed reaches a screen that no longer
        // exists.
        destroyWith(adOptions.lifecycleOwner) {
            interstitialAd?.destroy()
            interstitialAd = null
            listener = null
        }
    }

    fun loadAd() {
        val placementId = network.interstitialId
        val activity = adOptions.activityRef?.get()
        // The non-null check also holds while a load is pending, because the field is set before
        // loadAd, so at most one ad is requested at a time.
        if (interstitialAd != null || placementId.isNullOrBlank() || network.dozeMode ||
            activity == null || activity.isFinishing
        ) return
        useTestMode(network)
        val ad = InterstitialAd(activity, placementId)
        interstitialAd = ad
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(object : InterstitialAdListener {
            // Nothing is stored on load; isLoaded reads the readiness from the ad itself.
            override fun onAdLoaded(ad: Ad) {}

            override fun onError(ad: Ad, adError: AdError) {
                Timber.d("[ads] [fan] interstitial failed: %s", adError.errorMessage)
                release()
            }

            override fun onInterstitialDisplayed(ad: Ad) {}

            override fun onInterstitialDismissed(ad: Ad) {
                // Releasing before the auto-load call clears the field, so the null check in
                // loadAd lets the new request through.
                release()
                listener?.onAdClosed()
                if (network.autoLoad) loadAd()
            }

            override fun onAdClicked(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}
        }).build())
    }

    private fun release() {
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun isLoaded(): Boolean {
        val ad = interstitialAd ?: return false
        // A loaded ad that Audience Network has since invalidated counts as not loaded.
        return ad.isAdLoaded && !ad.isAdInvalidated
    }

    override fun setListener(listener: AppInterstitialListener?) {
        this.listener = listener
    }

    override fun show() {
        if (isLoaded()) interstitialAd?.show()
    }
}

/** One Audience Network rewarded video. */
private class FANRewardedAdManager(
    adOptions: AdOptions,
    adNetwork: AdNetwork
) : BaseRewardedAdManager(adOptions, adNetwork, false) {

    private var rewardedVideoAd: RewardedVideoAd? = null
    /**
     * Keeps the latest call's test flag, so the reload after closing uses the same mode.
     */
    private var isTest = false

    override fun loadRewardedVideoAd(isTest: Boolean) {
        this.isTest = isTest
        val activity: Activity = activityRef?.get() ?: return
        // A pending or loaded video blocks a new request.
        if (rewardedVideoAd != null || activity.isFinishing) return
        if (isTest) AdSettings.setTestMode(true)
        val ad = RewardedVideoAd(activity, adUnitId)
        rewardedVideoAd = ad
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(object : RewardedVideoAdListener {
            override fun onAdLoaded(ad: Ad) {
                listener?.onRewardedAdLoaded()
            }

            override fun onError(ad: Ad, adError: AdError) {
                Timber.d("[ads] [fan] rewarded failed: %s", adError.errorMessage)
                release()
                listener?.onRewardedAdFailedToLoad()
            }

            override fun onAdClicked(ad: Ad) {}

            // The impression callback is what tells the listener that the ad was shown.
            override fun onLoggingImpression(ad: Ad) {
                listener?.onAdShown()
            }

            override fun onRewardedVideoCompleted() {
                listener?.onRewardedVideoCompleted()
            }

            override fun onRewardedVideoClosed() {
                release()
                listener?.onAdClosed()
                listener?.onAdDismissed()
                // The qualified name reads the stored field, not the parameter of the enclosing
                // call.
                if (adNetwork.autoLoad) loadRewardedVideoAd(this@FANRewardedAdManager.isTest)
            }
        }).build())
    }

    private fun release() {
        rewardedVideoAd?.destroy()
        rewardedVideoAd = null
    }

    override fun show() {
        val ad = rewardedVideoAd ?: return
        if (ad.isAdLoaded && !ad.isAdInvalidated) ad.show()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Destroys this class's own video first, then runs the base class's destroy.
        release()
        destroy()
    }
}

/** List natives shown as Audience Network banner views, one view per ad. */
private class FANNativeAdLoader(
    adNetwork: AdNetwork,
    adOptions: AdOptions
) : BaseNativeAdLoader(adNetwork, adOptions) {

    /**
     * Set by init; until then requestAd loads nothing.
     */
    private var placementId: String? = null
    private val adViews = ArrayList<AdView>()

    override fun init(adUnitId: String, isTest: Boolean, adStyleOptions: AdStyleOptions, eventName: String) {
        placementId = adUnitId
        if (isTest) AdSettings.setTestMode(true)
    }

    override fun requestAd(numberOfAds: Int) {
        super.requestAd(numberOfAds)
        val placementId = placementId ?: return
        val activity = adOptions.activityRef?.get() ?: return
        if (activity.isFinishing) return
        // Asking for 3 ads on the list placement starts three 90 dp views loading at the same
        // time.
        val size = if (adOptions.placement == AdNetwork.LIST_PLACEMENT) AdSize.BANNER_HEIGHT_90
        else AdSize.RECTANGLE_HEIGHT_250
        repeat(numberOfAds) { load(activity, placementId, size) }
    }

    private fun load(context: Context, placementId: String, size: AdSize) {
        val adView = AdView(context, placementId, size)
        // Added before loading, so onDestroy also destroys views whose load is still pending.
        adViews.add(adView)
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(object : AdListener {
            override fun onAdLoaded(ad: Ad) {
                onEvent(adView, placementId)
            }

            override fun onError(ad: Ad, adError: AdError) {
                Timber.d("[ads] [fan] native failed: %s", adError.errorMessage)
                // A failed view leaves the list at once, so the list holds only views that are
                // loading or loaded.
                adViews.remove(adView)
                adView.destroy()
            }

            override fun onAdClicked(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}
        }).build())
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Destroys every view still held, whether loaded or not, after the base class's own
        // destroy.
        adViews.forEach { it.destroy() }
        adViews.clear()
    }
}
