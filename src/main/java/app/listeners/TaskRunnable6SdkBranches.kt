package app.listeners

// Branch bodies moved out of TaskRunnable (TaskRunnable6.kt). Each one is a third-party SDK task
// (AppLovin, Material side sheet internals) that calls obfuscated SDK internals; no app code
// creates it. This file is left out of the build.

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.android.material.sidesheet.SideSheetBehavior

/** Third-party SDK task (kind 1); no app code creates it. */
internal fun TaskRunnable.sdkCase1(target: Any, argument: Int) {
    // The Int argument is passed unchanged for every kind; only the target's type differs, and a
    // wrong type throws ClassCastException.
    com.applovin.impl.adview.a_2.f(target as com.applovin.impl.adview.a_2, argument)
}

/** Third-party SDK task (kind 2); no app code creates it. */
internal fun TaskRunnable.sdkCase2(target: Any, argument: Int) {
    // target is the nested a_2 class inside h, while the static method belongs to h itself.
    com.applovin.impl.sdk.h.b(target as com.applovin.impl.sdk.h.a_2, argument)
}

/** Third-party SDK task (kind 3); no app code creates it. */
internal fun TaskRunnable.sdkCase3(target: Any, argument: Int) {
    MaxAdPlacer.a(target as MaxAdPlacer, argument)
}

/** Third-party SDK task (any other kind); no app code creates it. */
internal fun TaskRunnable.sdkCaseElse(target: Any, argument: Int) {
    // The star projection accepts a SideSheetBehavior of any view type.
    SideSheetBehavior.b(target as SideSheetBehavior<*>, argument)
}
