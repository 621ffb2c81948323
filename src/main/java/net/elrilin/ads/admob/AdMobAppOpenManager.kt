/*
 * Keeps one AdMob app open ad for the whole process and tracks its load, age and display.
 * getInstance creates the single manager, whose init records the first launch time in shared
 * preferences for the delay check. load starts at most one request and queues callers' listeners
 * until it finishes. isAdAvailable checks the age of the held ad. The callback from
 * getFullScreenContentCallback drops the ad when it closes or fails, tells dismissedListener and
 * asks for the next ad.
 */
package net.elrilin.ads.admob

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.SystemClock
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.zalrotra.weatherinterface.WeatherForecastShowAppOpenAdListener
import net.elrilin.ads.AdType
import net.elrilin.ads.admob.request.AdMobAdRequest
import net.elrilin.ads.aoa.AppOpenLoadedListener
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.delay.AdDelay
import net.elrilin.ads.share.delay.DelayType
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The app's one AdMob app open ad. A loaded ad is kept for up to four hours (AdMob's limit) and
 * shown at most once; none shows before the network's delay after the first launch is over.
 */
class AdMobAppOpenManager private constructor(
    private val application: Application,
    private val adNetwork: AdNetwork
) {

    /** Settings of the shown ad. */
    class Config(
        /** Volume, in percent of the device volume. */
        val volume: Int
    )

    /**
     * The app open volume reuses the network's interstitial volume setting.
     */
    val config = Config(adNetwork.interstitialVolume)

    /**
     * A positive day count delays ads by that many days after the first launch; zero or less means
     * no delay.
     */
    val delay: AdDelay =
        if (adNetwork.appOpenDelayDays > 0) AdDelay(DelayType.DAYS, adNetwork.appOpenDelayDays)
        else AdDelay(DelayType.NONE, 0)

    /**
     * Set by the load callback and cleared by finish; isAdAvailable treats it as usable only
     * within four hours of loadedAt.
     */
    var appOpenAd: AppOpenAd? = null

    /** Orientation of the screen the ad was loaded for. */
    var orientation: Int = 0

    /**
     * True only between the showed and the dismissed or failed callbacks.
     */
    var isShowing = false

    /** Told when the shown ad has been closed. */
    var dismissedListener: WeatherForecastShowAppOpenAdListener? = null

    /**
     * Measured with elapsedRealtime, which is not moved by changes to the wall clock. An ad loaded
     * 3 h 59 min ago still counts as available; one loaded 4 h ago does not.
     */
    private var loadedAt = 0L
    /**
     * True from the request until either load callback, so a second load meanwhile only queues its
     * listener.
     */
    private var isLoading = false

    /** Listeners waiting for the request in flight. */
    private val pendingListeners = mutableListOf<AppOpenLoadedListener>()

    /** Time of the first launch that asked for app open ads. */
    private val firstLaunchMillis: Long

    init {
        val prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The stored time is kept for as long as the preferences exist. A missing or non-positive
        // value is replaced by now and written back, so the delay counts from the first run that
        // created a manager.
        firstLaunchMillis = prefs.getLong(KEY_FIRST_LAUNCH, 0L).takeIf { it > 0L }
            ?: System.currentTimeMillis().also { prefs.edit().putLong(KEY_FIRST_LAUNCH, it).apply() }
    }

    /**
     * Requests an ad for [activity]'s orientation unless one is loaded or on its way; [listener]
     * hears the result (at once when an ad is already loaded).
     */
    fun load(activity: Activity, listener: AppOpenLoadedListener?) {
        // A fresh ad already held answers the listener at once, with no request.
        if (isAdAvailable()) {
            listener?.onAdLoaded()
            return
        }
        val adUnitId = adNetwork.appOpenAdId
        // While a request runs, the listener joins the queue. With no unit id, or in doze mode,
        // the listener fails at once and nothing is requested.
        if (isLoading || adUnitId.isNullOrBlank() || adNetwork.dozeMode) {
            if (isLoading) listener?.let { pendingListeners.add(it) } else listener?.onAdFailed()
            return
        }
        isLoading = true
        listener?.let { pendingListeners.add(it) }
        orientation = activity.resources.configuration.orientation
        // In test mode the literal unit id "0" is sent in place of the network's id.
        AppOpenAd.load(
            application,
            if (adNetwork.isTest) "0" else adUnitId,
            AdMobAdRequest.buildRequest(AdType.AppOpen, adNetwork, null),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    isLoading = false
                    appOpenAd = ad
                    loadedAt = SystemClock.elapsedRealtime()
                    // The queue is copied and cleared before notifying, so a listener that calls
                    // load again lands in a fresh queue and is neither dropped nor told the old
                    // result.
                    val listeners = pendingListeners.toList()
                    pendingListeners.clear()
                    listeners.forEach { it.onAdLoaded() }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.d("[ads] [aoa] load failed: %s", loadAdError.message)
                    isLoading = false
                    val listeners = pendingListeners.toList()
                    pendingListeners.clear()
                    // Every queued listener hears the failure; no retry is scheduled here.
                    listeners.forEach { it.onAdFailed() }
                }
            })
    }

    /** Whether a loaded ad younger than four hours is waiting. */
    fun isAdAvailable(): Boolean =
        appOpenAd != null && SystemClock.elapsedRealtime() - loadedAt < TimeUnit.HOURS.toMillis(4)

    /** Whether the delay after the first launch is over. */
    fun isDelayOver(): Boolean = delay.isOver(firstLaunchMillis, System.currentTimeMillis())

    /**
     * Follows the shown ad: it is dropped when it closes or fails to show, the dismissed listener
     * is told, and the next ad is requested for [activity].
     */
    fun getFullScreenContentCallback(activity: Activity): FullScreenContentCallback =
        object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                isShowing = true
            }

            override fun onAdDismissedFullScreenContent() {
                finish()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Timber.d("[ads] [aoa] show failed: %s", adError.message)
                finish()
            }

            // Dropping the ad makes isAdAvailable false, so the following load really sends a
            // request. No reload happens when the activity is finishing, and the null listener
            // means nobody hears that reload's result.
            private fun finish() {
                isShowing = false
                appOpenAd = null
                dismissedListener?.onDismissed()
                if (!activity.isFinishing) load(activity, null)
            }
        }

    companion object {
        private const val PREFS_NAME = "net.elrilin.ads"
        private const val KEY_FIRST_LAUNCH = "aoa_first_launch"

        /**
         * Volatile plus the second null check inside synchronized makes concurrent first calls
         * build only one manager; later calls ignore their adNetwork argument.
         */
        @Volatile
        private var instance: AdMobAppOpenManager? = null

        /** The shared manager; the first call's network is the one it uses. */
        @JvmStatic
        fun getInstance(application: Application, adNetwork: AdNetwork): AdMobAppOpenManager =
            instance ?: synchronized(this) {
                instance ?: AdMobAppOpenManager(application, adNetwork).also { instance = it }
            }
    }
}
