package net.elrilin.ads.admob

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import net.elrilin.ads.AdType
import net.elrilin.ads.admob.request.AdMobAdRequest
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.BaseRewardedAdManager
import timber.log.Timber

/**
 * Loads and shows one AdMob rewarded ad at a time for the activity in activityRef, and reports
 * each step to the base class's listener. loadRewardedVideoAd stores the loaded ad in rewardedAd
 * and returns early while one is held. show clears that field once the ad is dismissed or fails to
 * show, so the next load can fetch again. The third constructor argument chooses the interstitial
 * variant. Of the lifecycle callbacks, only onDestroy does more than pass through to the defaults.
 */
internal class AdMobRewardedAdManager(
    adOptions: AdOptions,
    adNetwork: AdNetwork,
    isInterstitial: Boolean) :
    BaseRewardedAdManager(adOptions, adNetwork, isInterstitial), DefaultLifecycleObserver {

    var rewardedAd: RewardedAd? = null

    /**
     * Every step requires activityRef to be set and its activity present and not finishing;
     * otherwise the call does nothing.
     */
    override fun loadRewardedVideoAd(isTest: Boolean) {
        val actRef = activityRef
        if (actRef != null) {
            if (actRef.get() != null) {
                if (!(actRef.get() as Activity).isFinishing) {
                    if (isTest) {
                        // A test load replaces adUnitId on the object itself, so later loads keep
                        // the fixed value.
                        adUnitId = "0"
                    }
                    try {
                        // Volume is a percentage, so 80 becomes 0.8f. A failure here is printed
                        // and loading continues.
                        MobileAds.setAppVolume(volume.toFloat() / 100.0f)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Returns early while an ad is held, so repeated calls don't start parallel
                    // loads or replace a ready ad.
                    if (rewardedAd != null) {
                        return
                    }
                    if (actRef.get() != null) {
                        if (!(actRef.get() as Activity).isFinishing) {
                            val adRequest = AdMobAdRequest.buildRequest(AdType.Rewarded, adNetwork, adOptions)
                            // Timber applies this tag only to the next log call.
                            Timber.tag("rewarded-admob")
                            Timber.d("[ads] load RewardedAd")
                            RewardedAd.load(
                                actRef.get() as Context,
                                adUnitId,
                                adRequest,
                                object : RewardedAdLoadCallback() {
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        Timber.d(loadAdError.message)
                                        // Failure clears the field, so a later call can try again.
                                        rewardedAd = null
                                        listener?.onRewardedAdFailedToLoad()
                                    }

                                    override fun onAdLoaded(ad: RewardedAd) {
                                        // The ad is stored before the listener is told, so a show
                                        // triggered by onRewardedAdLoaded finds it.
                                        rewardedAd = ad
                                        listener?.onRewardedAdLoaded()
                                        ad.onPaidEventListener = OnPaidEventListener {
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        }
    }

    /** Shows the ad if one is loaded.  */
    override fun show() {
        if (rewardedAd == null) {
            Timber.d("The rewarded ad wasn't ready yet.")
            return
        }
        // Each show builds a new callback that reports to the listener current at that time.
        val fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                rewardedAd = null
                listener?.onAdClosed()
                listener?.onAdDismissed()
                Timber.tag("rewarded-admob")
                Timber.d("onAdDismissedFullScreenContent")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
                Timber.tag("rewarded-admob")
                Timber.d("onAdFailedToShowFullScreenContent error code: %s", adError.code)
                // A failed show drops the ad and reports it to the listener as closed.
                rewardedAd = null
                listener?.onAdClosed()
            }

            override fun onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                listener?.onAdShown()
            }
        }
        // The callback is attached even when the activity check below stops the show.
        rewardedAd?.fullScreenContentCallback = fullScreenContentCallback
        val actRef = activityRef
        if (actRef != null) {
            if (actRef.get() != null) {
                if (!(actRef.get() as Activity).isFinishing) {
                    // The reward callback is reported as onRewardedVideoCompleted, separately from
                    // the close and dismiss events.
                    rewardedAd?.show(actRef.get() as Activity, OnUserEarnedRewardListener {
                        listener?.onRewardedVideoCompleted()
                    })
                }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // These lifecycle overrides only call the DefaultLifecycleObserver defaults.
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
        // The held ad is dropped only while the activity reference is set, present and not
        // finishing. In any other case it is kept.
        if (rewardedAd != null) {
            activityRef?.let {
                if (it.get() != null) {
                    if (!(it.get() as Activity).isFinishing) {
                        rewardedAd = null
                    }
                }
            }
        }
    }
}
