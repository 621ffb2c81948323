package net.elrilin.ads.share

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import java.lang.ref.WeakReference

/**
 * The network-independent part of a rewarded ad: its unit, volume, host activity and listener.
 * Loading starts on the main thread right after the object is made, so a listener set straight
 * after creation hears the result. The manager follows the options' lifecycle owner.
 *
 * [isInterstitial] selects the rewarded interstitial unit instead of the rewarded one.
 */
abstract class BaseRewardedAdManager(
    val adOptions: AdOptions,
    val adNetwork: AdNetwork,
    val isInterstitial: Boolean
) : IAdRewarded, DefaultLifecycleObserver {

    /**
     * A missing unit becomes an empty string, which start treats as no unit.
     */
    var adUnitId: String =
        (if (isInterstitial) adNetwork.rewardedInterstitialId else adNetwork.rewardedId) ?: ""

    /** Volume of the ad, in percent of the device volume. */
    val volume: Int = adNetwork.rewardedVolume

    val activityRef: WeakReference<Activity>? = adOptions.activityRef

    private var currentListener: IRewardedAdListener? = null

    /** Told about the ad; set with [setListener]. */
    val listener: IRewardedAdListener?
        get() = currentListener

    private var destroyed = false

    init {
        // Posting the start lets a listener set right after construction hear the result, and it
        // registers the observer on the main thread.
        Handler(Looper.getMainLooper()).post { start() }
    }

    private fun start() {
        // If destroy runs before this post, nothing loads and the observer is never added.
        if (destroyed) return
        adOptions.lifecycleOwner.lifecycle.addObserver(this)
        // With no unit or in doze mode, failure is reported to the listener instead of loading.
        if (adUnitId.isBlank() || adNetwork.dozeMode) {
            listener?.onRewardedAdFailedToLoad()
            return
        }
        loadRewardedVideoAd(adNetwork.isTest)
    }

    /** Requests an ad; [isTest] asks for the network's test unit. */
    abstract fun loadRewardedVideoAd(isTest: Boolean)

    override fun setListener(listener: IRewardedAdListener?) {
        currentListener = listener
    }

    override fun setAdListener(listener: IRewardedAdListener?) {
        setListener(listener)
    }

    override fun destroy() {
        destroyed = true
        currentListener = null
        adOptions.lifecycleOwner.lifecycle.removeObserver(this)
    }
}
