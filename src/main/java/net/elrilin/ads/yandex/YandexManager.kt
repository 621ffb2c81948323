/*
 * Implements the ad manager interface on Yandex Mobile Ads. Each loadBanner call puts a fresh
 * sticky banner in the activity's container and hides the container on failure. loadInterstitial
 * returns a YandexInterstitialAd that starts loading at once, while the rewarded manager and
 * native loader load only on request. Every ad object ties its cleanup to the lifecycle owner of
 * its AdOptions through destroyWith. The test flag swaps configured unit ids for the demo units.
 */
package net.elrilin.ads.yandex

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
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
import net.elrilin.ads.share.InterstitialAdListener
import timber.log.Timber

/**
 * Yandex Mobile Ads. Banners are sticky banners the width of the screen, list natives inline
 * banners (90 dp high for the list layout, 250 dp otherwise); interstitials and rewarded ads are
 * its full-screen ads. App open ads are not used with Yandex. In test mode Yandex's demo units are
 * requested.
 */
class YandexManager(override val adNetwork: AdNetwork) : IAdManager {

    override fun loadBanner(adOptions: AdOptions, listener: WeatherForecastBannerListener?) {
        // A cleared activity reference, a finishing activity or a missing container ends the call
        // silently, with no callback to the listener.
        val activity = adOptions.activityRef?.get() ?: return
        if (activity.isFinishing) return
        val container = activity.findViewById<ViewGroup>(adOptions.containerId) ?: return
        val adUnitId = adNetwork.bannerIdFor(adOptions.placement)
        // A missing unit id or doze mode hides the container and reports failure without any
        // request.
        if (adUnitId.isNullOrBlank() || adNetwork.dozeMode) {
            container.visibility = View.GONE
            listener?.onBannerFailed()
            return
        }
        val bannerView = BannerAdView(activity)
        bannerView.setAdUnitId(if (adNetwork.isTest) DEMO_BANNER else adUnitId)
        // Only the width is given for the sticky size: the full screen width in dp from
        // screenWidthDp.
        bannerView.setAdSize(BannerAdSize.stickySize(activity, screenWidthDp(activity)))
        bannerView.setBannerAdEventListener(object : BannerEvents() {
            override fun onAdLoaded() {
                listener?.onBannerLoaded()
            }

            // On failure the banner is taken out and the container hidden, so no empty slot stays
            // on screen.
            override fun onAdFailedToLoad(error: AdRequestError) {
                Timber.d("[ads] [yandex] banner failed: %s", error.description)
                container.removeView(bannerView)
                container.visibility = View.GONE
                listener?.onBannerFailed()
            }
        })
        // Any earlier banner is removed first, so repeated calls leave one banner in the
        // container.
        container.removeAllViews()
        container.addView(bannerView)
        container.visibility = View.VISIBLE
        // Each banner is destroyed when the options' lifecycle owner is destroyed, not when a
        // later call replaces it.
        destroyWith(adOptions.lifecycleOwner) { bannerView.destroy() }
        // Loading starts only after the view is attached and its listener set, so both load
        // outcomes find the container ready.
        bannerView.loadAd(AdRequest.Builder().build())
    }

    /**
     * The interstitial begins loading before it is returned; isLoaded stays false until the load
     * callback stores the ad.
     */
    override fun loadInterstitial(adOptions: AdOptions): IAdInterstitial =
        YandexInterstitialAd(adNetwork, adOptions).also { it.loadAd() }

    /**
     * The rewarded manager requests nothing until loadRewardedVideoAd is called.
     */
    override fun createRewardedAd(adOptions: AdOptions): IAdRewarded =
        YandexRewardedAdManager(adOptions, adNetwork)

    override fun createNativeAdLoader(adOptions: AdOptions): IAdNativeAdLoader =
        YandexNativeAdLoader(adNetwork, adOptions)

    private companion object {
        // Yandex's demo ad units, which always serve test ads.
        const val DEMO_BANNER = "demo-banner-yandex"
        const val DEMO_INTERSTITIAL = "demo-interstitial-yandex"
        const val DEMO_REWARDED = "demo-rewarded-yandex"
    }

    /** Banner events that the ad layer doesn't act on. */
    private abstract class BannerEvents : BannerAdEventListener {
        override fun onAdClicked() {}
        override fun onLeftApplication() {}
        override fun onReturnedToApplication() {}
        override fun onImpression(impressionData: ImpressionData?) {}
    }

    /** One Yandex interstitial for the activity of [adOptions]. */
    private class YandexInterstitialAd(
        private val network: AdNetwork,
        private val adOptions: AdOptions
    ) : IAdInterstitial {

        /**
         * Holds the loaded ad from the load callback until it is dismissed or fails to show;
         * isLoaded reads it.
         */
        private var interstitialAd: InterstitialAd? = null
        /**
         * Blocks a second request while one is running.
         */
        private var isLoading = false
        private var listener: InterstitialAdListener? = null
        /**
         * Created on the first loadAd and reused, so later loads keep the activity the loader was
         * built with.
         */
        private var loader: InterstitialAdLoader? = null

        /**
         * When the owner is destroyed, the listeners are detached and the ad and listener dropped,
         * so late SDK callbacks no longer reach this object.
         */
        init {
            destroyWith(adOptions.lifecycleOwner) {
                loader?.setAdLoadListener(null)
                interstitialAd?.setAdEventListener(null)
                interstitialAd = null
                listener = null
            }
        }

        fun loadAd() {
            val adUnitId = network.interstitialId
            val activity = adOptions.activityRef?.get()
            // Returns without a request in any of these cases: a load is in flight, an ad is held,
            // the unit id is blank, doze mode is on, or the activity is gone. None of them calls
            // the listener.
            if (isLoading || interstitialAd != null || adUnitId.isNullOrBlank() ||
                network.dozeMode || activity == null || activity.isFinishing
            ) return
            isLoading = true
            val adLoader = loader ?: InterstitialAdLoader(activity).also { loader = it }
            // The load listener is replaced on each call, so only the newest request's listener is
            // attached to the loader.
            adLoader.setAdLoadListener(object : InterstitialAdLoadListener {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    isLoading = false
                    this@YandexInterstitialAd.interstitialAd = interstitialAd
                }

                // A failed load only clears the flag. Nothing is retried or reported, and a later
                // loadAd call may try again.
                override fun onAdFailedToLoad(error: AdRequestError) {
                    Timber.d("[ads] [yandex] interstitial failed: %s", error.description)
                    isLoading = false
                }
            })
            // Test mode requests Yandex's demo interstitial unit in place of the configured one.
            val unit = if (network.isTest) DEMO_INTERSTITIAL else adUnitId
            adLoader.loadAd(AdRequestConfiguration.Builder(unit).build())
        }

        override fun isLoaded(): Boolean = interstitialAd != null

        override fun setListener(listener: InterstitialAdListener?) {
            this.listener = listener
        }

        override fun show() {
            // show returns quietly when no ad is held or the activity is gone; the event listener
            // is attached just before the ad is shown.
            val ad = interstitialAd ?: return
            val activity: Activity = adOptions.activityRef?.get() ?: return
            if (activity.isFinishing) return
            ad.setAdEventListener(object : InterstitialAdEventListener {
                override fun onAdShown() {}

                // A failure to show drops the ad without telling the listener or reloading.
                override fun onAdFailedToShow(adError: AdError) {
                    Timber.d("[ads] [yandex] interstitial not shown: %s", adError.description)
                    interstitialAd = null
                }

                override fun onAdDismissed() {
                    // Dropping the ad first lets loadAd's held-ad guard pass the auto reload; the
                    // listener hears close before it starts.
                    interstitialAd = null
                    listener?.onAdClosed()
                    if (network.autoLoad) loadAd()
                }

                override fun onAdClicked() {}

                override fun onAdImpression(impressionData: ImpressionData?) {}
            })
            ad.show(activity)
        }
    }

    /** One Yandex rewarded ad. */
    private class YandexRewardedAdManager(
        adOptions: AdOptions,
        adNetwork: AdNetwork
    ) : BaseRewardedAdManager(adOptions, adNetwork, false) {

        private var rewardedAd: RewardedAd? = null
        /**
         * Reused across loads and created with the first activity seen.
         */
        private var loader: RewardedAdLoader? = null
        private var isTest = false

        override fun loadRewardedVideoAd(isTest: Boolean) {
            this.isTest = isTest
            val activity = activityRef?.get() ?: return
            // Skips the request while an ad is held or the activity is finishing. There is no
            // in-flight flag here, so each call made without a held ad sends a request.
            if (rewardedAd != null || activity.isFinishing) return
            val adLoader = loader ?: RewardedAdLoader(activity).also { loader = it }
            adLoader.setAdLoadListener(object : RewardedAdLoadListener {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    this@YandexRewardedAdManager.rewardedAd = rewardedAd
                    listener?.onRewardedAdLoaded()
                }

                // A failed load leaves rewardedAd null and reports the failure to the listener.
                override fun onAdFailedToLoad(error: AdRequestError) {
                    Timber.d("[ads] [yandex] rewarded failed: %s", error.description)
                    listener?.onRewardedAdFailedToLoad()
                }
            })
            // The test flag picks Yandex's demo rewarded unit, and because it is stored, an auto
            // reload makes the same choice.
            val unit = if (isTest) DEMO_REWARDED else adUnitId
            adLoader.loadAd(AdRequestConfiguration.Builder(unit).build())
        }

        override fun show() {
            val ad = rewardedAd ?: return
            val activity: Activity = activityRef?.get() ?: return
            if (activity.isFinishing) return
            ad.setAdEventListener(object : RewardedAdEventListener {
                override fun onAdShown() {
                    listener?.onAdShown()
                }

                // A failure to show reports close but not dismiss, and starts no reload.
                override fun onAdFailedToShow(adError: AdError) {
                    Timber.d("[ads] [yandex] rewarded not shown: %s", adError.description)
                    rewardedAd = null
                    listener?.onAdClosed()
                }

                override fun onAdDismissed() {
                    // The ad is cleared before the reload so the held-ad check lets the request
                    // through; close is reported before dismiss.
                    rewardedAd = null
                    listener?.onAdClosed()
                    listener?.onAdDismissed()
                    if (adNetwork.autoLoad) loadRewardedVideoAd(isTest)
                }

                override fun onAdClicked() {}

                override fun onAdImpression(impressionData: ImpressionData?) {}

                // The reward event reports completion separately from close and dismiss.
                override fun onRewarded(reward: Reward) {
                    listener?.onRewardedVideoCompleted()
                }
            })
            ad.show(activity)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Listeners are detached before the base destroy so late SDK callbacks no longer reach
            // this manager.
            loader?.setAdLoadListener(null)
            rewardedAd?.setAdEventListener(null)
            rewardedAd = null
            destroy()
        }
    }

    /** List natives shown as Yandex inline banners, one banner view per ad. */
    private class YandexNativeAdLoader(
        adNetwork: AdNetwork,
        adOptions: AdOptions
    ) : BaseNativeAdLoader(adNetwork, adOptions) {

        /**
         * Null until init runs; requestAd loads nothing before that.
         */
        private var adUnitId: String? = null
        private val bannerViews = ArrayList<BannerAdView>()

        override fun init(adUnitId: String, isTest: Boolean, adStyleOptions: AdStyleOptions, eventName: String) {
            // Natives are inline banners here, so test mode swaps in the demo banner unit.
            this.adUnitId = if (isTest) DEMO_BANNER else adUnitId
        }

        override fun requestAd(numberOfAds: Int) {
            // The base class sees every request, even those that the checks below stop from
            // loading.
            super.requestAd(numberOfAds)
            val adUnitId = adUnitId ?: return
            val activity = adOptions.activityRef?.get() ?: return
            if (activity.isFinishing) return
            // The list placement allows at most 90 dp of height and any other placement 250 dp;
            // the width is always the full screen width.
            val maxHeight = if (adOptions.placement == AdNetwork.LIST_PLACEMENT) 90 else 250
            val size = BannerAdSize.inlineSize(activity, screenWidthDp(activity), maxHeight)
            // One banner view per requested ad, all sharing one size; a count of zero or less
            // loads nothing.
            repeat(numberOfAds) { load(activity, adUnitId, size) }
        }

        private fun load(context: Context, adUnitId: String, size: BannerAdSize) {
            val bannerView = BannerAdView(context)
            bannerView.setAdUnitId(adUnitId)
            bannerView.setAdSize(size)
            // The view is tracked before loading so onDestroy can release it while its request is
            // still running.
            bannerViews.add(bannerView)
            bannerView.setBannerAdEventListener(object : BannerEvents() {
                override fun onAdLoaded() {
                    // A loaded banner goes to the base class through onEvent together with its
                    // unit id.
                    onEvent(bannerView, adUnitId)
                }

                override fun onAdFailedToLoad(error: AdRequestError) {
                    Timber.d("[ads] [yandex] native failed: %s", error.description)
                    // A failed view is untracked and destroyed at once.
                    bannerViews.remove(bannerView)
                    bannerView.destroy()
                }
            })
            bannerView.loadAd(AdRequest.Builder().build())
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // The base cleanup runs first, then every tracked banner view is destroyed and the
            // list emptied.
            super.onDestroy(owner)
            bannerViews.forEach { it.destroy() }
            bannerViews.clear()
        }
    }
}

/** Width of the screen in dp. */
private fun screenWidthDp(context: Context): Int {
    val metrics = context.resources.displayMetrics
    // The division truncates: 1080 px at density 2.625 gives 411.43, returned as 411 dp.
    return (metrics.widthPixels / metrics.density).toInt()
}

/** Runs [release] when [owner] is destroyed. */
private fun destroyWith(owner: LifecycleOwner, release: () -> Unit) {
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            // The observer removes itself before calling release, so each destroyWith call
            // releases once.
            owner.lifecycle.removeObserver(this)
            release()
        }
    })
}
