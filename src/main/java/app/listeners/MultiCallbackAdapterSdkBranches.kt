package app.listeners

// Bodies moved out of MultiCallbackAdapter. Each one is a third-party SDK lambda (Yandex Mobile
// Ads and DivKit, AppMetrica, Firebase Sessions/Crashlytics/Remote Config, OkHttp internals) that
// calls obfuscated SDK internals; no app code creates it. This file is left out of the build.

import android.app.usage.UsageStatsManager
import android.content.Context
import android.location.LocationManager
import android.view.View
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.yandex.div.internal.widget.indicator.IndicatorsStripDrawer
import com.yandex.div.internal.widget.indicator.PagerIndicatorView
import com.yandex.mobile.ads.impl.fk1
import com.yandex.mobile.ads.mediation.google.p1
import io.appmetrica.analytics.impl.B2
import io.appmetrica.analytics.impl.M5
import java.util.concurrent.CountDownLatch
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

/**
 * Third-party SDK lambda (Yandex mediation g0.a): builds an ad view for the given context; case 9
 * casts target to p1, and every other case treats it as o1.
 */
internal fun MultiCallbackAdapter.sdkCaseViewA(context: Context): View {
    // Only caseId 9 takes the p1 path. Every other id, including unknown ones, casts target to o1,
    // which throws ClassCastException if target is not one.
    return when (caseId) {
        9 -> com.yandex.mobile.ads.mediation.google.d.c(target as p1, context)
        else -> com.yandex.mobile.ads.mediation.google.d.b(
            target as com.yandex.mobile.ads.mediation.google.o1,
            context,
        )
    }
}

/**
 * Third-party SDK lambda (DivPagerView.OnItemsUpdatedCallback.a): runs only when the indicator's
 * drawer b is non-null.
 */
internal fun MultiCallbackAdapter.sdkCaseItemsUpdated() {
    // The cast comes first, so a wrong target throws even when there is no drawer.
    val view = target as PagerIndicatorView
    // b is read once into a local, so the null check and a(drawer) use the same value even if b is
    // replaced between reads.
    val drawer: IndicatorsStripDrawer? = view.b
    if (drawer != null) {
        view.a(drawer)
    }
}

/** Third-party SDK lambda (Yandex cl.a_2.a); forwards the three counters to the offline e. */
internal fun MultiCallbackAdapter.sdkCaseCounters(
    downloads: Long,
    estimatedMediaDuration: Long,
    timesInPlayback: Long,
) {
    // All three counters are Long, so swapping two of them still compiles. They must stay in the
    // order received.
    com.monetization.ads.exo.offline.e.a(
        target as com.monetization.ads.exo.offline.e,
        downloads,
        estimatedMediaDuration,
        timesInPlayback,
    )
}

/** Third-party SDK lambda (Yandex fk1.b.a); passes the download and its int argument to c.b. */
internal fun MultiCallbackAdapter.sdkCaseDownload(download: fk1, i: Int) {
    com.monetization.ads.exo.offline.c.b(target as com.monetization.ads.exo.offline.c, download, i)
}

/** Third-party SDK lambda (Firebase Sessions, apply case 5). */
internal fun MultiCallbackAdapter.sdkCase5(input: Any?): Any? {
    // input must be a SessionEvent. A null input also fails the cast, because the target type is
    // non-null.
    return EventGDTLogger.a(target as EventGDTLogger, input as SessionEvent)
}

/** Third-party SDK lambda (AppMetrica, apply case 11). */
internal fun MultiCallbackAdapter.sdkCase11(input: Any?): Any? {
    // A null or non-UsageStatsManager input fails the cast before B2.c runs.
    return B2.c(target as io.appmetrica.analytics.impl.d2, input as UsageStatsManager)
}

/** Third-party SDK lambda (AppMetrica location, apply else case). */
internal fun MultiCallbackAdapter.sdkCaseElse(input: Any?): Any? {
    // input must be a non-null LocationManager, or the cast throws before the call.
    return io.appmetrica.analytics.location.impl.u.a(
        target as io.appmetrica.analytics.location.impl.u,
        input as LocationManager,
    )
}

/** Third-party SDK lambda (OkHttp Util.b, EventListener.Factory.create). */
internal fun MultiCallbackAdapter.sdkCaseCreate(call: Call): EventListener {
    return Util.b(target as EventListener, call)
}

/** Third-party SDK lambda (AppMetrica ActivationBarrierCallback): resumes M5. */
internal fun MultiCallbackAdapter.sdkCaseWaitFinished() {
    M5.a(target as M5)
}

/** Third-party SDK lambda (Firebase Remote Config, SuccessContinuation.then). */
internal fun MultiCallbackAdapter.sdkCaseThenResult(result: Any?): Task<Any?> {
    // result must be a non-null ConfigContainer; anything else throws instead of returning a Task.
    return ConfigFetchHandler.b(
        target as ConfigFetchHandler.FetchResponse,
        result as ConfigContainer,
    )
}

/** Third-party SDK lambda (Crashlytics Utils, Continuation.then case 0). */
internal fun MultiCallbackAdapter.sdkCase0(task: Task<Any?>): Any? {
    // The task is handed to Utils.a together with the latch held in target.
    return Utils.a(target as CountDownLatch, task)
}

/** Third-party SDK lambda (CrashlyticsWorker, Continuation.then case 1). */
internal fun MultiCallbackAdapter.sdkCase1(task: Task<Any?>): Any? {
    return CrashlyticsWorker.a(target as Runnable, task)
}

/** Third-party SDK lambda (CrashlyticsWorker, Continuation.then case 2). */
internal fun MultiCallbackAdapter.sdkCase2(task: Task<Any?>): Any? {
    return CrashlyticsWorker.c(target as SuccessContinuation<*, *>, task)
}

/** Third-party SDK lambda (Firebase Remote Config, Continuation.then else case). */
internal fun MultiCallbackAdapter.sdkCaseThenElse(task: Task<Any?>): Any? {
    return FirebaseRemoteConfig.h(target as Task<*>, task)
}
