package app.listeners

// Branch bodies moved out of DispatchRunnable2. Each one is a third-party SDK lambda (AndroidX
// browser/constraintlayout/fragment/lifecycle/room/window/work internals, Amazon APS, AppLovin,
// Facebook SDK) that calls obfuscated SDK internals; no app code creates it.
// This file is left out of the build.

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

/** Third-party SDK lambda (caseIndex 0); no app code creates it. */
internal fun DispatchRunnable2.sdkCase0() {
    // Each case casts target and argument to the exact types its call takes. A pair built for
    // another caseIndex throws ClassCastException.
    TrustedWebActivityServiceConnectionPool.a(target as TrustedWebActivityServiceConnectionPool, argument as Uri)
}

/** Third-party SDK lambda (caseIndex 1); no app code creates it. */
internal fun DispatchRunnable2.sdkCase1() {
    // The array cast checks the runtime array class. An Object array holding only Views still
    // fails.
    ViewTransition.a(target as ViewTransition, argument as Array<View>)
}

/** Third-party SDK lambda (caseIndex 2); no app code creates it. */
internal fun DispatchRunnable2.sdkCase2() {
    ResourcesCompat.FontCallback.b(target as ResourcesCompat.FontCallback, argument as Typeface)
}

/** Third-party SDK lambda (caseIndex 3); no app code creates it. */
internal fun DispatchRunnable2.sdkCase3() {
    FragmentStrictMode.b(target as FragmentStrictMode.Policy, argument as Violation)
}

/** Third-party SDK lambda (caseIndex 4); no app code creates it. */
internal fun DispatchRunnable2.sdkCase4() {
    // Unlike case 3, target here is a String and not a policy.
    FragmentStrictMode.a(target as String, argument as Violation)
}

/** Third-party SDK lambda (caseIndex 5); no app code creates it. */
internal fun DispatchRunnable2.sdkCase5() {
    DispatchQueue.a(target as DispatchQueue, argument as Runnable)
}

/** Third-party SDK lambda (caseIndex 6); no app code creates it. */
internal fun DispatchRunnable2.sdkCase6() {
    // argument must be a real String array. An Object array of strings fails the cast.
    `MultiInstanceInvalidationClient$callback$1`.q0(target as MultiInstanceInvalidationClient, argument as Array<String>)
}

/** Third-party SDK lambda (caseIndex 7); no app code creates it. */
internal fun DispatchRunnable2.sdkCase7() {
    // Here target is the Runnable and argument the executor, the reverse of most cases.
    TransactionExecutor.a(target as Runnable, argument as TransactionExecutor)
}

/** Third-party SDK lambda (caseIndex 8); no app code creates it. */
internal fun DispatchRunnable2.sdkCase8() {
    // Only the List type is checked here. Element types are not checked at this cast.
    ExtensionEmbeddingBackend.SplitListenerWrapper.a(target as ExtensionEmbeddingBackend.SplitListenerWrapper, argument as List<*>)
}

/** Third-party SDK lambda (caseIndex 9); no app code creates it. */
internal fun DispatchRunnable2.sdkCase9() {
    SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper, argument as WindowLayoutInfo)
}

/** Third-party SDK lambda (caseIndex 10); no app code creates it. */
internal fun DispatchRunnable2.sdkCase10() {
    WorkerWrapper.a(target as WorkerWrapper, argument as ListenableFuture<*>)
}

/** Third-party SDK lambda (caseIndex 11); no app code creates it. */
internal fun DispatchRunnable2.sdkCase11() {
    TimeLimiter.a(target as TimeLimiter, argument as StartStopToken)
}

/** Third-party SDK lambda (caseIndex 12); no app code creates it. */
internal fun DispatchRunnable2.sdkCase12() {
    // Here target is the list and argument the tracker, the reverse of most cases.
    ConstraintTracker.a(target as List<*>, argument as ConstraintTracker<*>)
}

/** Third-party SDK lambda (caseIndex 13); no app code creates it. */
internal fun DispatchRunnable2.sdkCase13() {
    WorkForegroundRunnable.a(target as WorkForegroundRunnable, argument as SettableFuture<*>)
}

/** Third-party SDK lambda (caseIndex 14); no app code creates it. */
internal fun DispatchRunnable2.sdkCase14() {
    ConstraintTrackingWorker.b(target as ConstraintTrackingWorker, argument as ListenableFuture<*>)
}

/** Third-party SDK lambda (caseIndex 15); no app code creates it. */
internal fun DispatchRunnable2.sdkCase15() {
    ApsAdViewImpl.b(target as ApsAdViewImpl, argument as String)
}

/** Third-party SDK lambda (caseIndex 16); no app code creates it. */
internal fun DispatchRunnable2.sdkCase16() {
    // argument must be a boxed Long. An Int value throws ClassCastException.
    AppLovinFullscreenActivity.a(target as AppLovinFullscreenActivity, argument as Long)
}

/** Third-party SDK lambda (caseIndex 17); no app code creates it. */
internal fun DispatchRunnable2.sdkCase17() {
    com.applovin.impl.adview.a_2.q(target as com.applovin.impl.adview.a_2, argument as AppLovinAd)
}

/** Third-party SDK lambda (caseIndex 18); no app code creates it. */
internal fun DispatchRunnable2.sdkCase18() {
    com.applovin.impl.adview.a_2.n(target as com.applovin.impl.adview.a_2, argument as WebView)
}

/** Third-party SDK lambda (caseIndex 19); no app code creates it. */
internal fun DispatchRunnable2.sdkCase19() {
    com.applovin.impl.adview.a_2.e(target as com.applovin.impl.adview.a_2, argument as MotionEvent)
}

/** Third-party SDK lambda (caseIndex 20); no app code creates it. */
internal fun DispatchRunnable2.sdkCase20() {
    com.applovin.impl.sdk.nativeAd.b.e(target as com.applovin.impl.sdk.nativeAd.b, argument as AppLovinNativeAdImpl)
}

/** Third-party SDK lambda (caseIndex 21); no app code creates it. */
internal fun DispatchRunnable2.sdkCase21() {
    // Here target is the ImageView itself, not an owning object.
    ImageViewUtils.c(target as ImageView, argument as Bitmap)
}

/** Third-party SDK lambda (caseIndex 22); no app code creates it. */
internal fun DispatchRunnable2.sdkCase22() {
    AppLovinAdapterAdViewListener.a(target as AppLovinAdapterAdViewListener, argument as AppLovinAd)
}

/** Third-party SDK lambda (caseIndex 25); no app code creates it. */
internal fun DispatchRunnable2.sdkCase25() {
    (target as AccessTokenManager).a(argument as AccessToken.AccessTokenRefreshCallback)
}

/** Third-party SDK lambda (caseIndex 26); no app code creates it. */
internal fun DispatchRunnable2.sdkCase26() {
        // target must be an ArrayList. Another List implementation fails the cast.
        val callbacks = target as ArrayList<*>
        val requestBatch = argument as GraphRequestBatch
        // Per-request callbacks run first, each with its own response, before the
        // batch-level callbacks.
        for (pairToken in callbacks) {
            @Suppress("UNCHECKED_CAST")
            val pair =
                pairToken as Pair<GraphRequest.Callback, GraphResponse>
            // A throwing callback ends the method. Later request callbacks and all batch callbacks
            // are then skipped.
            pair.first.a(pair.second)
        }
        for (callbackToken in requestBatch.f) {
            @Suppress("UNCHECKED_CAST")
            val callback =
                callbackToken as GraphRequestBatch.Callback
            // Batch-level callbacks get the whole batch, not a single response.
            callback.a(requestBatch)
        }
}

/** Third-party SDK lambda (caseIndex 27); no app code creates it. */
internal fun DispatchRunnable2.sdkCase27() {
        // target must also be an OnProgressCallback. A plain Callback fails the cast below.
        val callback = target as GraphRequestBatch.Callback
        val outputStream = argument as ProgressOutputStream
        val callbackT = ProgressOutputStream.j
        (callback as GraphRequestBatch.OnProgressCallback).b()
}

/** Third-party SDK lambda (caseIndex 28); no app code creates it. */
internal fun DispatchRunnable2.sdkCase28() {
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
                // A null from this lookup adds the event nowhere, yet the flush check below still
                // runs.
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

/** Third-party SDK lambda (caseIndex else); no app code creates it. */
internal fun DispatchRunnable2.sdkCaseElse() {
        // Every caseIndex without its own branch lands here. target and argument must then be an
        // AccessTokenAppIdPair and a SessionEventsState.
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
