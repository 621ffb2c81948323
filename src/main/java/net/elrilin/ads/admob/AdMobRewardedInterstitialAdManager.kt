/*
 * Loads and shows one AdMob rewarded interstitial on top of BaseRewardedAdManager, which supplies
 * the activity reference, unit id, listener and volume. loadRewardedVideoAd requests an ad only
 * when none is held. show sets the app volume, attaches a full-screen callback and displays the
 * ad, reporting shown, reward, close and dismiss to the listener. Dismissal clears the ad and,
 * with auto load, requests the next one with the same test flag.
 */
package net.elrilin.ads.admob

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import net.elrilin.ads.AdType
import net.elrilin.ads.admob.request.AdMobAdRequest
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.BaseRewardedAdManager
import timber.log.Timber

/**
 * Holds at most one AdMob rewarded interstitial. It is dropped when dismissed or when it fails to
 * show; with the network's auto load the next one is requested when it is dismissed.
 */
class AdMobRewardedInterstitialAdManager(
    adOptions: AdOptions,
    adNetwork: AdNetwork,
    isInterstitial: Boolean
) : BaseRewardedAdManager(adOptions, adNetwork, isInterstitial) {

    private var rewardedAd: RewardedInterstitialAd? = null
    /**
     * Kept from the last load call so an automatic reload after dismissal picks the same unit.
     */
    private var isTest = false

    override fun loadRewardedVideoAd(isTest: Boolean) {
        this.isTest = isTest
        val activity = activityRef?.get()
        // Nothing is requested while an ad is held or when the activity is gone or finishing, and
        // the listener hears nothing in those cases.
        if (rewardedAd != null || activity == null || activity.isFinishing) return
        RewardedInterstitialAd.load(
            activity as Context,
            if (isTest) "0" else adUnitId,
            AdMobAdRequest.buildRequest(AdType.RewardedInterstitial, adNetwork, adOptions),
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    rewardedAd = ad
                    listener?.onRewardedAdLoaded()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.d("[ads] [ri] load failed: %s", loadAdError.message)
                    rewardedAd = null
                    listener?.onRewardedAdFailedToLoad()
                }
            })
    }

    override fun show() {
        val ad = rewardedAd ?: return
        val activity: Activity = activityRef?.get() ?: return
        if (activity.isFinishing) return
        try {
            // The volume is a percentage, so 60 becomes 0.6; an exception here is only printed and
            // the ad is still shown.
            MobileAds.setAppVolume(volume / 100.0f)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The callback is set before show so the shown, dismissed and failed events reach it.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                listener?.onAdShown()
            }

            // The ad is cleared before the reload so the held-ad check in loadRewardedVideoAd lets
            // the request through; close is reported before dismiss.
            override fun onAdDismissedFullScreenContent() {
                rewardedAd = null
                listener?.onAdClosed()
                listener?.onAdDismissed()
                if (adNetwork.autoLoad) loadRewardedVideoAd(isTest)
            }

            // A failure to show reports close but not dismiss, and starts no reload.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Timber.d("[ads] [ri] show failed: %s", adError.message)
                rewardedAd = null
                listener?.onAdClosed()
            }
        }
        // The reward callback reports completion separately from the close and dismiss events.
        ad.show(activity, OnUserEarnedRewardListener {
            listener?.onRewardedVideoCompleted()
        })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Dropping the reference before the base destroy makes a later show return without doing
        // anything.
        rewardedAd = null
        destroy()
    }
}
