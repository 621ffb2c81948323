/*
 * Base class for interstitial ads that follow a lifecycle owner. The constructor registers as an
 * observer, resolves the placement id through the ad network and an optional fallback, and then
 * passes the id to the subclass's initAd. On each resume it compares the time elapsed since
 * loadTime with the configured cache time, and restamps loadTime when that time is exceeded.
 */
package net.elrilin.ads.share

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.Random
import java.util.concurrent.TimeUnit
import o.AdRetryPolicy
import o.Logger
import o.NetworkInitialization

abstract class BaseInterstitialAd(
    val networkInitialization: NetworkInitialization,
    adNetwork: AdEventListener,
    adOptions: AdOptions
) : DefaultLifecycleObserver, AdRetryPolicy {
    protected val activityRef: WeakReference<Activity>
    /**
     * Millisecond timestamp set at construction and by resetLoadTime; onResume measures the ad's
     * age from it.
     */
    private var loadTime: Long
    /**
     * rollRetry stops counting once this reaches 100, but incrementAttempts has no cap of its own.
     */
    private var attempts = 0
    private val adOptions: AdOptions
    /**
     * Stays null unless the network has a fallback, in which case it holds the fallback's resolved
     * id.
     */
    protected var placementId: String? = null
    protected var cacheable: Boolean

    // Counts an attempt with a (percent + 1) in 100 chance, up to 100 attempts.
    final override fun rollRetry(percent: Int) {
        // With percent 0 an attempt still counts 1 time in 100; with percent 99 or more, every
        // call counts.
        if (Random().nextInt(100) < percent + 1 && attempts < 100) {
            incrementAttempts()
        }
    }

    protected abstract fun initAd(adId: String, needsInit: Boolean)
    open fun resetLoadTime() {
        loadTime = System.currentTimeMillis()
    }

    open fun incrementAttempts() {
        attempts++
    }

    final override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    final override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    final override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val diffLoad = System.currentTimeMillis() - loadTime
        Logger.log("[AD-INT] diffLoad $diffLoad")
        // A cache time of 30 minutes gives a limit of 1,800,000 ms; this method only resets the
        // timestamp.
        if (diffLoad > TimeUnit.MINUTES.toMillis(adOptions.cacheTimeInMinutes().toLong())) {
            Logger.log("[AD-INT] ad expired, load for a new one")
            resetLoadTime()
        }
    }

    final override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    final override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    init {
        this.adOptions = adOptions
        loadTime = System.currentTimeMillis()
        adOptions.lifecycleOwner().lifecycle.addObserver(this)
        activityRef = adOptions.requireActivityRef()
        val id = adNetwork.resolveId(adOptions.placementId())
        cacheable = adNetwork.isCacheable()
        if (adNetwork.fallback() != null) {
            placementId = adNetwork.fallback()!!.resolveId(adOptions.placementId())
        }
        // Runs last, after cacheable and placementId are set, so initAd can read them.
        initAd(id, adNetwork.needsInit())
    }
}
