package app.listeners

// Branch bodies moved out of TaskRunnable5. Each one is a third-party SDK task (Yandex Mobile Ads
// mediation, Vungle, Yandex DivKit, AppMetrica) that calls obfuscated SDK internals; no app code
// creates it. This file is left out of the build.

import com.vungle.ads.AnalyticsClient
import com.vungle.ads.BaseAd
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.omsdk.OMInjector
import com.vungle.ads.internal.session.UnclosedAdDetector
import com.vungle.ads.internal.util.ActivityManager
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.DivVisibilityActionTracker
import com.yandex.div.core.view2.animations.DivTransitionHandler
import com.yandex.div.core.view2.divs.widgets.ReleaseUtils
import io.appmetrica.analytics.impl.e2

/** Third-party SDK task (task type 0); no app code creates it. */
internal fun TaskRunnable5.sdkCase0(target: Any) {
    // Each task type casts target to exactly one class. A target of any other class throws
    // ClassCastException when the task runs.
    com.monetization.ads.mediation.banner.e.b(target as com.monetization.ads.mediation.banner.d)
}

/** Third-party SDK task (task type 1); no app code creates it. */
internal fun TaskRunnable5.sdkCase1(target: Any) {
    // target is the executor, not an AnalyticsClient; the static AnalyticsClient.c receives it as
    // its argument.
    AnalyticsClient.c(target as VungleThreadPoolExecutor)
}

/** Third-party SDK task (task type 2); no app code creates it. */
internal fun TaskRunnable5.sdkCase2(target: Any) {
    BaseAd.b(target as BaseAd)
}

/** Third-party SDK task (task type 3); no app code creates it. */
internal fun TaskRunnable5.sdkCase3(target: Any) {
    BaseAdLoader.a(target as BaseAdLoader)
}

/** Third-party SDK task (task type 4); no app code creates it. */
internal fun TaskRunnable5.sdkCase4(target: Any) {
    OMInjector.a(target as OMInjector)
}

/** Third-party SDK task (task type 5); no app code creates it. */
internal fun TaskRunnable5.sdkCase5(target: Any) {
    UnclosedAdDetector.a(target as UnclosedAdDetector)
}

/** Third-party SDK task (task type 6); no app code creates it. */
internal fun TaskRunnable5.sdkCase6(target: Any) {
    // This ActivityManager is the imported Vungle class, not android.app.ActivityManager.
    ActivityManager.b(target as ActivityManager)
}

/** Third-party SDK task (task type 7); no app code creates it. */
internal fun TaskRunnable5.sdkCase7(target: Any) {
    val div2View = target as Div2View
    // The same view is passed as both arguments.
    ReleaseUtils.a(div2View, div2View)
}

/** Third-party SDK task (task type 8); no app code creates it. */
internal fun TaskRunnable5.sdkCase8(target: Any) {
    val tracker = target as DivVisibilityActionTracker
    val dispatcher = tracker.b
    // The dispatcher work runs before the flag is cleared, so k stays true while it
    // runs.
    dispatcher.b.d()
    tracker.k = false
}

/** Third-party SDK task (task type 9); no app code creates it. */
internal fun TaskRunnable5.sdkCase9(target: Any) {
    val transitionHandler = target as DivTransitionHandler
    // The handler is called only when d is set, and d is always cleared afterwards, so
    // a second run does nothing until d is set again.
    if (transitionHandler.d) {
        transitionHandler.a(transitionHandler.a, true)
    }
    transitionHandler.d = false
}

/** Third-party SDK task (task type 10); no app code creates it. */
internal fun TaskRunnable5.sdkCase10(target: Any) {
    (target as io.appmetrica.analytics.impl.e).a()
}

/** Third-party SDK task (task type 11); no app code creates it. */
internal fun TaskRunnable5.sdkCase11(target: Any) {
    e2.a(target as e2)
}

/** Third-party SDK task (task type 12); no app code creates it. */
internal fun TaskRunnable5.sdkCase12(target: Any) {
    (target as io.appmetrica.analytics.impl.i1).e()
}

/** Third-party SDK task (task type 13); no app code creates it. */
internal fun TaskRunnable5.sdkCase13(target: Any) {
    // Any Object array passes the cast, including typed ones such as String[], because JVM arrays
    // are covariant.
    io.appmetrica.analytics.impl.i1.a(target as Array<Any?>)
}
