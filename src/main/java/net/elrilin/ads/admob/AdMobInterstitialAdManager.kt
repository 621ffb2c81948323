/*
 * Loads, caches and shows one AdMob interstitial whose lifetime follows the lifecycle owner in the
 * options. loadAd builds its request through AdMobAdRequest, and the load callback stores the ad
 * together with the time it arrived. isLoaded compares that time with the options' cache time.
 * show sets the app volume, attaches a full-screen callback that drops the ad, tells the listener
 * on close and, with auto load, calls loadAd again. The manager registers as a lifecycle observer
 * when it is built and drops its listener when the owner is destroyed.
 */
package net.elrilin.ads.admob

import android.app.Activity
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import net.elrilin.ads.AdType
import net.elrilin.ads.admob.request.AdMobAdRequest
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.IAdInterstitial
import net.elrilin.ads.share.InterstitialAdListener
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Holds at most one AdMob interstitial for the activity of [adOptions]. A loaded ad older than the
 * options' cache time counts as not loaded and is replaced by the next [loadAd]; with the network's
 * auto load the next ad is requested as soon as the shown one closes.
 */
class AdMobInterstitialAdManager(
    private val adNetwork: AdNetwork,
    private val adOptions: AdOptions
) : IAdInterstitial, DefaultLifecycleObserver {

    private var interstitialAd: InterstitialAd? = null
    /**
     * Time of the last successful load from elapsedRealtime, which is monotonic, so changing the
     * wall clock does not age the ad; it is 0 until the first load.
     */
    private var loadedAt = 0L
    /**
     * Set before a request and cleared in both load callbacks, so a second loadAd during a pending
     * request returns at once.
     */
    private var isLoading = false
    private var listener: InterstitialAdListener? = null

    init {
        adOptions.lifecycleOwner.lifecycle.addObserver(this)
    }

    /** Requests an ad unless a fresh one is loaded or a request is under way. */
    fun loadAd() {
        if (isLoading || isLoaded() || adNetwork.dozeMode) return
        val adUnitId = adNetwork.interstitialId
        val activity = adOptions.activityRef?.get()
        if (adUnitId.isNullOrBlank() || activity == null || activity.isFinishing) return
        isLoading = true
        // The old, expired ad is dropped so that isLoaded stays false while the new request runs.
        interstitialAd = null
        InterstitialAd.load(
            activity,
            if (adNetwork.isTest) "0" else adUnitId,
            AdMobAdRequest.buildRequest(AdType.Interstitial, adNetwork, adOptions),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    isLoading = false
                    interstitialAd = ad
                    loadedAt = SystemClock.elapsedRealtime()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.d("[ads] [is] load failed: %s", loadAdError.message)
                    isLoading = false
                    interstitialAd = null
                }
            })
    }

    override fun isLoaded(): Boolean {
        // With cacheTimeInMinutes 60 the limit is 3,600,000 ms, so an ad loaded 61 minutes ago
        // (3,660,000 ms) counts as not loaded; a cache time of 0 makes every ad count as not
        // loaded.
        val ageMillis = SystemClock.elapsedRealtime() - loadedAt
        return interstitialAd != null &&
            ageMillis < TimeUnit.MINUTES.toMillis(adOptions.cacheTimeInMinutes.toLong())
    }

    override fun setListener(listener: InterstitialAdListener?) {
        this.listener = listener
    }

    override fun show() {
        val activity: Activity = adOptions.activityRef?.get() ?: return
        val ad = interstitialAd
        if (ad == null || !isLoaded() || activity.isFinishing) return
        try {
            // The volume is divided by 100, so an interstitialVolume of 50 sets the app volume to
            // 0.5f.
            MobileAds.setAppVolume(adNetwork.interstitialVolume / 100.0f)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Clearing the ad before the auto-load call matters: loadAd returns early while
                // isLoaded is true, so a still-fresh closed ad would block the next request.
                interstitialAd = null
                listener?.onAdClosed()
                if (adNetwork.autoLoad) loadAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Timber.d("[ads] [is] show failed: %s", adError.message)
                // Dropping an ad that failed to show lets the next loadAd request a new one.
                interstitialAd = null
            }
        }
        ad.show(activity)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        listener = null
        owner.lifecycle.removeObserver(this)
    }
}
