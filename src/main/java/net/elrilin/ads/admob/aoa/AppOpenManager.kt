/*
 * Shows an app open ad each time the app process comes to the foreground, for as long as observing
 * stays true. The init block registers a process lifecycle observer. Its onStart callback
 * optionally restarts the initial delay and then schedules showAdIfAvailable through the
 * TaskScheduler. onDestroy clears the current activity and the showing flag, and cancels that
 * scheduled task. A show needs four things: no ad already showing, an available ad, an elapsed
 * initial delay and a current activity. Otherwise fetchAd loads a new ad through AppOpenAd.load,
 * unless a loaded ad is only waiting for the delay.
 */
package net.elrilin.ads.admob.aoa

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import common.AdLogger
import common.AdMode
import common.TaskScheduler
import net.elrilin.ads.share.AdNetwork

class AppOpenManager(
    application: Application,
    config: AdMode,
    private val adNetwork: AdNetwork,
    tag: String,
    private val scheduler: TaskScheduler
) : BaseAdManager(application), LifecycleObserver {

    private var adRequest = AdRequest.Builder().build()
    private var orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT

    /**
     * This is set to false only by removeObserver. After that, onStart returns before scheduling
     * anything, so foregrounding no longer triggers ads.
     */
    private var observing = true

    /**
     * The Runnable is kept so that onDestroy can cancel the one most recently scheduled. Each
     * onStart replaces it.
     */
    private var pendingTask: Runnable? = null

    companion object {
        @Volatile
        private var instance: AppOpenManager? = null

        fun getInstance() = instance
    }

    init {
        AdLogger.log("[ads] [aoa] set lifecycle listener")
        initTag(tag)

        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onStart(owner: LifecycleOwner) {
                AdLogger.log("[ads] [aoa] onStart")
                if (!observing) return
                // Only non-DEFAULT modes restart the initial delay, which the scheduled show then
                // checks through isInitialDelayOver.
                if (config != AdMode.DEFAULT)
                    startInitialDelay()
                pendingTask = Runnable { showAdIfAvailable() }
                scheduler.schedule(pendingTask)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                AdLogger.log("[ads] [aoa] onDestroy")
                setCurrentActivity(null)
                setShowingAd(false)

                // The task is cancelled here because a queued show would otherwise run after the
                // activity reference has been cleared.
                scheduler.cancel(pendingTask)
            }
        })
        initAdConfig(config)
    }

    private fun fetchAd() {
        AdLogger.log("[ads] [aoa] fetchAd")
        if (isAdAvailable()) {
            AdLogger.log("[ads] [aoa] fetchAd - ad is available, exit")
            return
        } else {
            AdLogger.log("[ads] [aoa] fetchAd - A pre-cached Ad was not available, loadAd")
            loadAd()
        }
    }

    private fun showAdIfAvailable() {
        AdLogger.log("[ads] [aoa] showAdIfAvailable")

        AdLogger.log("[ads] [aoa] showAdIfAvailable - isShowingAd ${isShowingAd()}")
        AdLogger.log("[ads] [aoa] showAdIfAvailable - isAdAvailable() ${isAdAvailable()}")
        AdLogger.log("[ads] [aoa] showAdIfAvailable - isInitialDelayOver() ${isInitialDelayOver()}")

        // If the app open ad is already showing, do not show the ad again.
        if (!isShowingAd() && isAdAvailable() && isInitialDelayOver()) {
            AdLogger.log("[ads] [aoa] showAdIfAvailable - show ad, check currentActivity ")
            // With no current activity, this pass neither shows an ad nor fetches one.
            if (currentActivity != null) {
                AdLogger.log("[ads] [aoa] showAdIfAvailable - showing ad")
                appOpenAd?.show(currentActivity!!)
                appOpenAd?.fullScreenContentCallback = FullScreenCallback(this)
            }
        } else {

            if (!isInitialDelayOver()) AdLogger.log("[ads] [aoa] showAdIfAvailable - The Initial Delay period is not over yet.")

            // State 2 is the loaded state; reload unless a loaded ad is still waiting for the initial delay.
            if (getAdState().value != 2 || (getAdState().value == 2 && isInitialDelayOver())) {
                AdLogger.log("[ads] [aoa] showAdIfAvailable - fetching ad")
                fetchAd()
            }
        }
    }

    private fun loadAd() {
        AdLogger.log("[ads] [aoa] loadAd")
        // A new LoadCallback is created for each load and stored in loadCallback before being
        // passed to AppOpenAd.load.
        loadCallback = LoadCallback(this)
        loadCallback?.let {
            AppOpenAd.load(
                application,
                adNetwork.appOpenAdId,
                adRequest,
                orientation,
                it
            )
        }
    }

    fun removeObserver() {
        AdLogger.log("[ads] [aoa] remove observers")
        observing = false
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }
}
