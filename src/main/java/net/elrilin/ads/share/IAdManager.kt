package net.elrilin.ads.share

import android.app.Activity
import android.app.Application
import com.zalrotra.weatherinterface.WeatherForecastBannerListener
import com.zalrotra.weatherinterface.WeatherForecastShowAppOpenAdListener
import net.elrilin.ads.aoa.AppOpenLoadedListener

/**
 * One ad network's ads of every format. Formats a network doesn't have keep the defaults here:
 * rewarded interstitials fall back to rewarded ads, and app open ads are never available.
 */
interface IAdManager {

    /** The network whose ads this manager loads. */
    val adNetwork: AdNetwork

    /** Loads a banner into the options' container; [listener] hears how it went. */
    fun loadBanner(adOptions: AdOptions, listener: WeatherForecastBannerListener?)

    /** An interstitial that starts loading now. */
    fun loadInterstitial(adOptions: AdOptions): IAdInterstitial

    /**
     * The returned ad starts loading when created.
     */
    fun createRewardedAd(adOptions: AdOptions): IAdRewarded

    /**
     * A network without rewarded interstitials serves its plain rewarded ad.
     */
    fun createRewardedInterstitial(adOptions: AdOptions): IAdRewarded = createRewardedAd(adOptions)

    fun createNativeAdLoader(adOptions: AdOptions): IAdNativeAdLoader

    /** Loads one native ad into the options' container. */
    fun createNativeAdManager(adOptions: AdOptions) {
        // createNativeAdLoader must return a BaseNativeAdLoader here, or the cast throws
        // ClassCastException. The manager is not kept; it lives on through the listener it adds to
        // the loader.
        BaseNativeAdManager(adOptions, createNativeAdLoader(adOptions) as BaseNativeAdLoader)
    }

    fun loadAppOpenAd(
        application: Application,
        activity: Activity,
        openLoadedListener: AppOpenLoadedListener
    ) {
        // By default, failure is reported at once, so the caller does not wait for an ad that
        // never comes.
        openLoadedListener.onAdFailed()
    }

    fun isAppOpenAdReady(application: Application): Boolean = false

    /** Shows an app open ad if one is ready; [listener] hears when the app may go on. */
    fun showAppOpenAd(
        application: Application,
        activity: Activity,
        listener: WeatherForecastShowAppOpenAdListener?
    ) {
        // By default no ad shows, so the listener is told at once that the app may go on.
        listener?.onDismissed()
    }
}
