package app.listeners

// Branch bodies moved out of ActionRunner. Each one is a third-party SDK lambda (AndroidX/Material
// internals, Adjust, Amazon APS, AppLovin, Facebook, Google datatransport, ExoPlayer, Firebase
// Installations) that calls obfuscated SDK internals; no app code creates it.
// This file is left out of the build.

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.helper.widget.Carousel
import androidx.room.InvalidationTracker
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.adjust.sdk.ActivityHandler
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.FlushReason
import com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests
import com.facebook.appevents.codeless.CodelessManager
import com.facebook.appevents.codeless.CodelessMatcher
import com.facebook.appevents.codeless.ViewIndexer
import com.facebook.appevents.codeless.internal.SensitiveUserDataUtils
import com.facebook.appevents.internal.AppEventUtility
import com.facebook.appevents.suggestedevents.SuggestedEventViewHierarchy
import com.facebook.appevents.suggestedevents.ViewObserver
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.FileLruCache
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/** Third-party SDK lambda (ActionRunner kind 0); no app code creates it. */
internal fun ActionRunner.sdkCase0() {
    // Each kind casts target to the type its call expects; a target of any other type throws
    // ClassCastException.
    Carousel.a(target as Carousel)
}

/** Third-party SDK lambda (ActionRunner kind 1); no app code creates it. */
internal fun ActionRunner.sdkCase1() {
    InvalidationTracker.a(target as InvalidationTracker)
}

/** Third-party SDK lambda (ActionRunner kind 2); no app code creates it. */
internal fun ActionRunner.sdkCase2() {
    CoroutineWorker.a(target as CoroutineWorker)
}

/** Third-party SDK lambda (ActionRunner kind 3); no app code creates it. */
internal fun ActionRunner.sdkCase3() {
    // Kinds 3 and 4 both call into ConstraintTrackingWorker but take different targets: the worker
    // here, a Job below.
    ConstraintTrackingWorker.c(target as ConstraintTrackingWorker)
}

/** Third-party SDK lambda (ActionRunner kind 4); no app code creates it. */
internal fun ActionRunner.sdkCase4() {
    // Here target is the Job itself, not the worker.
    ConstraintTrackingWorker.a(target as Job)
}

/** Third-party SDK lambda (ActionRunner kind 5); no app code creates it. */
internal fun ActionRunner.sdkCase5() {
    ActivityHandler.b(target as ActivityHandler)
}

/** Third-party SDK lambda (ActionRunner kind 6); no app code creates it. */
internal fun ActionRunner.sdkCase6() {
    val activity = target as ApsInterstitialActivity
    // The flag from c() decides visibility; INVISIBLE hides the view but, unlike GONE, keeps its
    // layout space.
    activity.findViewById<View>(2131363557)
        .setVisibility(if (activity.c()) View.INVISIBLE else View.VISIBLE)
}

/** Third-party SDK lambda (ActionRunner kind 7); no app code creates it. */
internal fun ActionRunner.sdkCase7() {
    AppLovinFullscreenActivity.b(target as AppLovinFullscreenActivity)
}

/** Third-party SDK lambda (ActionRunner kind 8); no app code creates it. */
internal fun ActionRunner.sdkCase8() {
    // The same class supplies both the static call and the type of the target.
    com.applovin.exoplayer2.ui.b.b(target as com.applovin.exoplayer2.ui.b)
}

/** Third-party SDK lambda (ActionRunner kind 9); no app code creates it. */
internal fun ActionRunner.sdkCase9() {
    // Target is the message, not the service whose static method handles it.
    MessagingServiceImpl.b(target as AppLovinCommunicatorMessage)
}

/** Third-party SDK lambda (ActionRunner kind 10); no app code creates it. */
internal fun ActionRunner.sdkCase10() {
    com.applovin.impl.sdk.b.a(target as com.applovin.impl.sdk.b)
}

/** Third-party SDK lambda (ActionRunner kind 11); no app code creates it. */
internal fun ActionRunner.sdkCase11() {
    com.applovin.impl.sdk.f.a(target as com.applovin.impl.sdk.f)
}

/** Third-party SDK lambda (ActionRunner kind 12); no app code creates it. */
internal fun ActionRunner.sdkCase12() {
    com.applovin.impl.sdk.k.a(target as com.applovin.impl.sdk.k)
}

/** Third-party SDK lambda (ActionRunner kind 13); no app code creates it. */
internal fun ActionRunner.sdkCase13() {
    MaxNativeAdView.c(target as MaxNativeAdView)
}

/** Third-party SDK lambda (ActionRunner kind 14); no app code creates it. */
internal fun ActionRunner.sdkCase14() {
    MaxAdPlacer.b(target as MaxAdPlacer)
}

/** Third-party SDK lambda (ActionRunner kind 16); no app code creates it. */
internal fun ActionRunner.sdkCase16() {
    val reason = target as FlushReason
    // The flush only runs while the crash shield has not disabled AppEventQueue; any
    // throwable is reported to the shield instead of escaping the runnable.
    if (!CrashShieldHandler.b(AppEventQueue::class.java)) {
        try {
            AppEventQueue.d(reason)
        } catch (e: Throwable) {
            CrashShieldHandler.a(AppEventQueue::class.java, e)
        }
    }
}

/** Third-party SDK lambda (ActionRunner kind 17); no app code creates it. */
internal fun ActionRunner.sdkCase17() {
    AppEventsConversionsAPITransformerWebRequests.a(target as GraphRequest)
}

/** Third-party SDK lambda (ActionRunner kind 18); no app code creates it. */
internal fun ActionRunner.sdkCase18() {
    // Target must be the application id string, which becomes the first segment of the request
    // path.
    val appId = target as String
    // Sends the indexing session request only while CodelessManager is not disabled by
    // the crash shield; failures are handed to the shield.
    if (!CrashShieldHandler.b(CodelessManager::class.java)) {
        try {
            val requestParameters = Bundle()
            val attributionIdentifiers = AttributionIdentifiers.Companion.a(FacebookSdk.a())
            val extInfoArray = JSONArray()
            // extinfo is a fixed-order array: model, identifier or empty, "0", the
            // AppEventUtility.c flag as "1"/"0", then language_country.
            extInfoArray.put(Build.MODEL ?: "")
            // Either a null identifiers object or a null id puts an empty string in the second
            // slot of extinfo.
            if (attributionIdentifiers != null && attributionIdentifiers.a() != null) {
                extInfoArray.put(attributionIdentifiers.a())
            } else {
                extInfoArray.put("")
            }
            extInfoArray.put("0")
            extInfoArray.put(if (AppEventUtility.c()) "1" else "0")
            var locale: Locale? = null
            try {
                // Resource lookup may throw or yield null; both cases fall back to the
                // default locale so extinfo always ends with a locale.
                locale = FacebookSdk.a().getResources().getConfiguration().locale
            } catch (e: Exception) {}
            if (locale == null) {
                locale = Locale.getDefault()
            }
            // For English in the United States this adds en_US; a locale with no country gives
            // en_.
            extInfoArray.put(locale!!.getLanguage() + "_" + locale.getCountry())
            val extinfo = extInfoArray.toString()
            // device_session_id comes from CodelessManager.a() and is sent alongside extinfo.
            requestParameters.putString("device_session_id", CodelessManager.a())
            requestParameters.putString("extinfo", extinfo)
            // Locale.US keeps the formatting independent of the device locale; appId 123 gives the
            // path 123/app_indexing_session.
            val response: JSONObject? = GraphRequest(
                null,
                String.format(Locale.US, "%s/app_indexing_session", appId),
                requestParameters,
                HttpMethod.POST,
                null
            ).c().b
            // A failed request or missing field leaves indexing disabled, since a null
            // response compares unequal to true.
            CodelessManager.g.set(response?.optBoolean("is_app_indexing_enabled", false) == true)
            // When disabled, CodelessManager.e is cleared; when enabled, c() is called on
            // ViewIndexer d only if one is set.
            if (!CodelessManager.g.get()) {
                CodelessManager.e = null
            } else {
                val viewIndexer: ViewIndexer? = CodelessManager.d
                viewIndexer?.c()
            }
            // Cleared on both enabled and disabled outcomes, but not when the request
            // throws.
            CodelessManager.h = false
        } catch (e2: Throwable) {
            CrashShieldHandler.a(CodelessManager::class.java, e2)
        }
    }
}

/** Third-party SDK lambda (ActionRunner kind 19); no app code creates it. */
internal fun ActionRunner.sdkCase19() {
    // Same crash shield pattern: matcher.b() runs only while CodelessMatcher is enabled, and
    // failures go to the shield.
    val matcher = target as CodelessMatcher
    if (!CrashShieldHandler.b(CodelessMatcher::class.java)) {
        try {
            matcher.b()
        } catch (e: Throwable) {
            CrashShieldHandler.a(CodelessMatcher::class.java, e)
        }
    }
}

/** Third-party SDK lambda (ActionRunner kind 20); no app code creates it. */
internal fun ActionRunner.sdkCase20() {
    val viewObserver = target as ViewObserver
    // The empty branch means nothing runs while the shield has ViewObserver disabled.
    if (CrashShieldHandler.b(ViewObserver::class.java)) {
    } else {
        try {
            val activityWeakReference = viewObserver.b
            // Exceptions thrown while scanning are swallowed here; only other throwables, such as
            // errors, reach the shield.
            try {
                // Both the root view and the activity are read from a weak reference;
                // if either is gone nothing is scanned.
                val rootView = AppEventUtility.b(activityWeakReference.get() as Activity?)
                val activity = activityWeakReference.get() as Activity?
                if (rootView != null && activity != null) {
                    val clickableViews = SuggestedEventViewHierarchy.a(rootView)
                    // The loop ends only through the return below, once every clickable view has
                    // been visited.
                    val i = clickableViews.iterator()
                    while (true) {
                        if (i.hasNext()) {
                            val view = i.next() as View
                            // Views flagged as holding sensitive user data are skipped
                            // before their text is read.
                            if (SensitiveUserDataUtils.a(view)) {
                                continue
                            }
                            val text = SuggestedEventViewHierarchy.d(view)
                            // Only views with 1 to 300 characters of text get a click
                            // listener attached.
                            if (text.length > 0 && text.length <= 300) {
                                // The local class name of the activity is passed along with each
                                // view and its root.
                                ViewOnClickListener.Companion.b(view, rootView, activity.getLocalClassName())
                            }
                        } else {
                            return
                        }
                    }
                }
            } catch (e: Exception) {}
        } catch (e2: Throwable) {
            CrashShieldHandler.a(ViewObserver::class.java, e2)
        }
    }
}

/** Third-party SDK lambda (ActionRunner kind 23); no app code creates it. */
internal fun ActionRunner.sdkCase23() {
    FileLruCache.a(target as FileLruCache)
}

/** Third-party SDK lambda (ActionRunner kind 24); no app code creates it. */
internal fun ActionRunner.sdkCase24() {
    val initializer = target as WorkInitializer
    // Schedules the follow-up work through the initializer's own member d rather than
    // running it on this thread.
    initializer.d.b(DispatchTask(initializer, 20))
}

/** Third-party SDK lambda (ActionRunner kind 25); no app code creates it. */
internal fun ActionRunner.sdkCase25() {
    (target as SsMediaSource).G()
}

/** Third-party SDK lambda (ActionRunner kind 26); no app code creates it. */
internal fun ActionRunner.sdkCase26() {
    CarouselLayoutManager.a(target as CarouselLayoutManager)
}

/** Third-party SDK lambda (ActionRunner kind else); no app code creates it. */
internal fun ActionRunner.sdkCaseElse() {
    FirebaseInstallations.b(target as FirebaseInstallations)
}
