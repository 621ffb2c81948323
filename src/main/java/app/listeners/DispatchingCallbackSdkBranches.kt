package app.listeners

// Bodies moved out of DispatchingCallback. Each one is a third-party SDK lambda (ExoPlayer,
// AppLovin, Google datatransport, ConstraintLayout, Crashlytics, AndroidX/Material internals,
// Amazon APS) that calls obfuscated SDK internals; no app code creates these callbacks.
// This file is left out of the build.

import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.arch.core.util.Function
import com.amazon.aps.ads.ApsAdView
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.amazon.aps.shared.APSAnalytics
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import com.amazon.device.ads.DTBAdView
import com.appnext.R
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.inject.Provider
import com.iab.omid.library.amazon.adsession.FriendlyObstructionPurpose
import java.lang.ref.Reference

/** Third-party SDK lambda (ExoPlayer BinarySearchSeeker.SeekTimestampConverter); no app code creates it. */
internal fun DispatchingCallback.sdkSeekTimestampConverterA(time: Long): Long {
        val metadata = target as FlacStreamMetadata
        // The product is formed in Long before dividing, so it must stay below Long.MAX_VALUE
        // (about 9.2e18). For example, time 2,000,000 with e 8 gives 16.
        return Util.l(time * metadata.e / 1000000L, 0L, metadata.j - 1L)
}

/** Third-party SDK lambda (AppLovin com.applovin.impl.sdk.c.b); no app code creates it. */
internal fun DispatchingCallback.sdkApplovinA(value: com.applovin.impl.sdk.c.a_2?) {
        // value may be null and is passed on unchanged. Only target is cast.
        com.applovin.impl.sdk.d.d(target as com.applovin.impl.sdk.d, value)
}

/** Third-party SDK lambda (AppLovin ad function); no app code creates it. */
internal fun DispatchingCallback.sdkApply(input: Any?): Any? {
        // Casting to a non-null type means a null input throws, as does any other type.
        return com.applovin.impl.sdk.ad.b.C(target as Function<*, *>, input as com.applovin.impl.tl)
}

/** Third-party SDK lambda (Google datatransport SynchronizationGuard.CriticalSection); no app code creates it. */
internal fun DispatchingCallback.sdkExecute(): Any? {
        // callbackId must match the type of target. Ids 17, 18 and 19 each expect a specific store
        // or uploader, and any other id treats target as a WorkInitializer. A mismatched pair
        // fails with ClassCastException.
        when (this.callbackId) {
            17 -> {
                val uploader = this.target as Uploader
                uploader.i.a()
                return null
            }
            18 -> {
                // Ids 18 and 19 return the store's result. Id 17 and the WorkInitializer branch
                // return null.
                return (this.target as ClientHealthMetricsStore).c()
            }
            19 -> {
                return (this.target as EventStore).y()
            }
            else -> {
                val workInitializer = this.target as WorkInitializer
                // Every TransportContext returned by A() is passed to c.a with the fixed argument
                // 1, one call per context. An empty result makes no calls.
                for (context in workInitializer.b.A() as Iterable<TransportContext>) {
                    workInitializer.c.a(context, 1)
                }
                return null
            }
        }
}

/** Third-party SDK lambda (ConstraintLayout core Transition interpolator); no app code creates it. */
internal fun DispatchingCallback.sdkGetInterpolation(f: Float): Float {
        // target must be a String. Any other type throws ClassCastException.
        return Transition.f(f, target as String)
}

/** Third-party SDK lambda (Crashlytics Deferred.DeferredHandler); no app code creates it. */
internal fun DispatchingCallback.sdkHandle(deferred: Provider<Any>) {
        // Id 27 routes to the native component proxy; every other id assumes a
        // CrashlyticsRemoteConfigListener target.
        when (this.callbackId) {
            27 -> {
                CrashlyticsNativeComponentDeferredProxy.a(target as CrashlyticsNativeComponentDeferredProxy, deferred)
                return
            }
            else -> {
                RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, deferred)
                return
            }
        }
}

/** Third-party SDK lambda (AndroidX InputConnectionCompat); no app code creates it. */
internal fun DispatchingCallback.sdkOnCommitContent(info: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        // target must be the View that owns the input connection.
        return InputConnectionCompat.a(target as View, info, flags, opts)
}

/** Third-party SDK lambda (Material BottomSheetDragHandleView); no app code creates it. */
internal fun DispatchingCallback.sdkPerform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        return BottomSheetDragHandleView.m(target as BottomSheetDragHandleView, view, arguments)
}

/** Third-party SDK lambda (Material CanvasCompat.CanvasOperation); no app code creates it. */
internal fun DispatchingCallback.sdkRun(canvas: Canvas) {
        // Id 25 expects a MaskableFrameLayout target; every other id expects a NavigationView.
        when (this.callbackId) {
            25 -> {
                MaskableFrameLayout.a(target as MaskableFrameLayout, canvas)
                return
            }
            else -> {
                NavigationView.a(target as NavigationView, canvas)
                return
            }
        }
}

/** Third-party SDK lambda (Crashlytics SessionReportingCoordinator continuation); no app code creates it. */
internal fun DispatchingCallback.sdkThen(task: Task<Any?>): Any? {
        // target must be a SessionReportingCoordinator. The task is passed through as given.
        return SessionReportingCoordinator.a(target as SessionReportingCoordinator, task)
}

/** Third-party SDK lambda (Amazon APS DTBMRAIDCloseButtonListener); no app code creates it. */
internal fun DispatchingCallback.sdkUseCustomButtonUpdated() {
        val apsInterstitialActivity = this.target as ApsInterstitialActivity
        // The runnable is queued on the main looper. It always runs after this method returns,
        // even when this method is called on the main thread.
        Handler(Looper.getMainLooper()).post(DispatchingRunnable(apsInterstitialActivity, 6))
        try {
            // The obstruction is registered only when c() is false and every link is non-null:
            // reference, view, controller and session manager. A null at any step skips
            // registration without any report.
            if (!apsInterstitialActivity.c()) {
                val adViewReference: Reference<*>? = apsInterstitialActivity.c
                if (adViewReference != null) {
                    // A referent of another type throws ClassCastException. Being a
                    // RuntimeException, it is caught below and reported.
                    val adView: DTBAdView? = adViewReference.get() as ApsAdView?
                    if (adView != null) {
                        // A null controller or session manager ends the chain without registering.
                        val controller = adView.getController()
                        if (controller != null) {
                            val sessionManager = controller.getDtbOmSdkSessionManager()
                            if (sessionManager != null) {
                                sessionManager.addFriendlyObstruction(apsInterstitialActivity.findViewById<View>(R.id.imageView_aps_close_icon), FriendlyObstructionPurpose.CLOSE_AD)
                            }
                        }
                    }
                }
            }
        } catch (runtimeException: RuntimeException) {
            // A RuntimeException is reported as a fatal analytics event and not rethrown. The
            // posted runnable above has already been queued regardless.
            APSAnalytics.b(APSEventSeverity.FATAL, APSEventType.EXCEPTION, " OMSDK : Unable to add close icon as friendly obstruction on geometry change", runtimeException)
        }
}
