package app.listeners

import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.sdk.AppLovinAd
import com.zalrotra.common.weather.forecast.current.CardCurrentConditions
import com.zalrotra.services.LiveWallpaperService
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.WeatherConditions
import com.facebook.AccessToken
import com.facebook.AccessTokenManager
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.GraphResponse
import com.facebook.ProgressOutputStream
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventStore
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.FlushReason
import com.facebook.appevents.SessionEventsState
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.common.util.concurrent.ListenableFuture
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Runs one of several deferred actions, selected by [caseIndex], on [target] and [argument].
 */
class DispatchRunnable2(
    val caseIndex: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {
    /**
     * Each case casts target and argument to fixed types, so a wrong pairing for a caseIndex
     * throws ClassCastException here rather than at construction.
     */
    override fun run() {
        // Any caseIndex outside 0..28 falls through to the else branch, which treats the pair as
        // an AccessTokenAppIdPair and SessionEventsState.
        when (caseIndex) {
            0 -> TrustedWebActivityServiceConnectionPool.a(target as TrustedWebActivityServiceConnectionPool, argument as Uri)
            1 -> ViewTransition.a(target as ViewTransition, argument as Array<View>)
            2 -> ResourcesCompat.FontCallback.b(target as ResourcesCompat.FontCallback, argument as Typeface)
            3 -> FragmentStrictMode.b(target as FragmentStrictMode.Policy, argument as Violation)
            4 -> FragmentStrictMode.a(target as String, argument as Violation)
            5 -> DispatchQueue.a(target as DispatchQueue, argument as Runnable)
            6 -> `MultiInstanceInvalidationClient$callback$1`.q0(target as MultiInstanceInvalidationClient, argument as Array<String>)
            // Here target is the Runnable and argument the executor, the reverse of most cases.
            7 -> TransactionExecutor.a(target as Runnable, argument as TransactionExecutor)
            8 -> ExtensionEmbeddingBackend.SplitListenerWrapper.a(target as ExtensionEmbeddingBackend.SplitListenerWrapper, argument as List<*>)
            9 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper, argument as WindowLayoutInfo)
            10 -> WorkerWrapper.a(target as WorkerWrapper, argument as ListenableFuture<*>)
            11 -> TimeLimiter.a(target as TimeLimiter, argument as StartStopToken)
            // Here target is the list and argument the tracker, the reverse of most cases.
            12 -> ConstraintTracker.a(target as List<*>, argument as ConstraintTracker<*>)
            13 -> WorkForegroundRunnable.a(target as WorkForegroundRunnable, argument as SettableFuture<*>)
            14 -> ConstraintTrackingWorker.b(target as ConstraintTrackingWorker, argument as ListenableFuture<*>)
            15 -> ApsAdViewImpl.b(target as ApsAdViewImpl, argument as String)
            16 -> AppLovinFullscreenActivity.a(target as AppLovinFullscreenActivity, argument as Long)
            17 -> com.applovin.impl.adview.a_2.q(target as com.applovin.impl.adview.a_2, argument as AppLovinAd)
            18 -> com.applovin.impl.adview.a_2.n(target as com.applovin.impl.adview.a_2, argument as WebView)
            19 -> com.applovin.impl.adview.a_2.e(target as com.applovin.impl.adview.a_2, argument as MotionEvent)
            20 -> com.applovin.impl.sdk.nativeAd.b.e(target as com.applovin.impl.sdk.nativeAd.b, argument as AppLovinNativeAdImpl)
            21 -> ImageViewUtils.c(target as ImageView, argument as Bitmap)
            22 -> AppLovinAdapterAdViewListener.a(target as AppLovinAdapterAdViewListener, argument as AppLovinAd)
            23 -> {
                val card = target as CardCurrentConditions
                val textView = argument as TextView
                val rd = card.renderData
                val weatherData = rd.weatherData
                // With no weather data the text view is left unchanged.
                if (weatherData != null) {
                    val context = rd.context
                    val lastUpdateTime =
                        weatherData.lastUpdate.timeInMillis
                    val now = Calendar.getInstance().timeInMillis
                    var delta: Long
                    var deltaString: String
                    try {
                        // Whole hours since the last update, e.g. 9,000,000 ms gives 2 hours.
                        delta = (now - lastUpdateTime) / (1000 * 60 * 60)
                        // Minutes left over after whole hours, e.g. 9,000,000 ms minus 7,200,000
                        // leaves 1,800,000, which is 30 minutes.
                        val minutes = (now - lastUpdateTime -
                                (delta * (1000 * 60 * 60))) / (1000 * 60)
                        // Under one hour the text shows minutes only, using the eighth entry of
                        // the string array as the format.
                        if (delta == 0L) {
                            deltaString =
                                "" + WeatherUtilities.formatFloatNoDecimals(minutes.toFloat())
                            val label = context.resources
                                .getStringArray(2130903055)[7]
                            deltaString = String.format(label, deltaString)
                        } else {
                            deltaString = WeatherConditions.getWeatherForecastText(
                                context,
                                6,
                                "" + delta,
                                "" + WeatherUtilities.formatFloatNoDecimals(minutes.toFloat())
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        deltaString = ""
                    }
                    textView.text = deltaString
                }
            }

            24 -> {
                val engine = target as LiveWallpaperService
                val view = argument as LiveWallpaperService.LiveWallpaperEngine
                val flags = LiveWallpaperService.LiveWallpaperEngine.DEFAULT_FLAGS
                val condition =
                    WeatherUtilities.getCurrentCondition(
                        engine,
                        0,
                        engine.appSettings().conditionSource,
                        engine.appSettings().conditionMode
                    )
                // Night state is set even when no current condition is available.
                view.isNight = engine.myLocation.isNightAt(0, engine)
                if (condition != null) {
                    view.conditionId = condition.conditionId
                    // A non-numeric wind value keeps the previous wind speed and direction, but
                    // the condition id is already updated.
                    try {
                        view.windSpeed = condition.windSpeedKmph.toFloat().toInt()
                        view.windDirection = condition.windDir.toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                // The scene is redrawn only while the engine is running; otherwise only the fields
                // are updated.
                if (engine.isRunning) {
                    view.updateScene()
                    view.drawFrame()
                }
            }

            25 -> (target as AccessTokenManager).a(argument as AccessToken.AccessTokenRefreshCallback)
            26 -> {
                val callbacks = target as ArrayList<*>
                val requestBatch = argument as GraphRequestBatch
                // Per-request callbacks run first, each with its own response, before the
                // batch-level callbacks.
                for (pairToken in callbacks) {
                    @Suppress("UNCHECKED_CAST")
                    val pair =
                        pairToken as Pair<GraphRequest.Callback, GraphResponse>
                    pair.first.a(pair.second)
                }
                for (callbackToken in requestBatch.f) {
                    @Suppress("UNCHECKED_CAST")
                    val callback =
                        callbackToken as GraphRequestBatch.Callback
                    callback.a(requestBatch)
                }
            }

            27 -> {
                val callback = target as GraphRequestBatch.Callback
                val outputStream = argument as ProgressOutputStream
                val callbackT = ProgressOutputStream.j
                (callback as GraphRequestBatch.OnProgressCallback).b()
            }

            28 -> {
                val accessTokenAppId = target as AccessTokenAppIdPair
                val event = argument as AppEvent
                val appEventQueue = AppEventQueue.a
                // Returns without work while the crash shield is active for AppEventQueue.
                if (CrashShieldHandler.b(AppEventQueue::class.java)) {
                    return
                }
                try {
                    // Adding the event holds the queue lock; flushing and scheduling run outside
                    // it.
                    synchronized(appEventQueue) {
                        val sessionEvents = appEventQueue.d(accessTokenAppId)
                        sessionEvents?.a(event)
                    }
                    val executor = AppEventsLoggerImpl.c
                    // More than 100 queued events forces an immediate flush unless flushing is
                    // explicit only; otherwise a single 15-second flush is scheduled if none is
                    // pending.
                    if (AppEventsLoggerImpl.Companion.b() != AppEventsLogger.FlushBehavior.EXPLICIT_ONLY &&
                        AppEventQueue.a.c() > 100
                    ) {
                        AppEventQueue.d(FlushReason.EVENT_THRESHOLD)
                    } else if (AppEventQueue.c == null) {
                        AppEventQueue.c = AppEventQueue.b
                            .schedule(AppEventQueue.d, 15, TimeUnit.SECONDS)
                    }
                } catch (th: Throwable) {
                    // Errors are passed to the crash shield instead of propagating to the caller.
                    CrashShieldHandler.a(AppEventQueue::class.java, th)
                }
            }

            else -> {
                val accessTokenAppId = target as AccessTokenAppIdPair
                val appEvents = argument as SessionEventsState
                val appEventQueue = AppEventQueue.a
                // Returns without persisting while the crash shield is active for AppEventQueue.
                if (CrashShieldHandler.b(AppEventQueue::class.java)) {
                    return
                }
                try {
                    AppEventStore.a(accessTokenAppId, appEvents)
                } catch (th: Throwable) {
                    CrashShieldHandler.a(AppEventQueue::class.java, th)
                }
            }
        }
    }
}
