package app.listeners

// Branch body moved out of DailyGraphScrollListener: an Amazon APS ad view scroll callback that
// calls SDK internals; no app code creates it. This file is left out of the build.

import com.amazon.aps.ads.util.adview.ApsAdViewBase

/** Third-party SDK scroll callback (case 0); no app code creates it. */
internal fun DailyGraphScrollListener.sdkCase0() {
    // For case 0, type must hold an ApsAdViewBase; any other value throws ClassCastException.
    val baseView: ApsAdViewBase = type as ApsAdViewBase
    baseView.verifyIsVisible()
}
