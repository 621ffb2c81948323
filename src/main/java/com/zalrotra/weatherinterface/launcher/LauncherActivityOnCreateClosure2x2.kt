package com.zalrotra.weatherinterface.launcher

import com.zalrotra.weatherinterface.PremiumStatus
import kotlinx.coroutines.flow.FlowCollector
import net.elrilin.apputilities.AppPerfUtils

/**
 * Receives each settled premium status. For a free user the app open ad is loaded once, so it is
 * ready when the forecast screen shows it; [callback] records how the load went. Paying users get
 * no ad.
 */
class LauncherActivityOnCreateClosure2x2(
    private val activity: LauncherActivity,
    private val callback: LauncherActivityOnCreateCallbackClosure,
) : FlowCollector<PremiumStatus> {

    /**
     * This keeps a repeated Free emission from loading a second ad.
     */
    private var appOpenRequested = false

    override suspend fun emit(value: PremiumStatus) {
        AppPerfUtils.log("[launch] [iab] premium status $value")
        // Any status other than Free loads nothing and leaves the flag unset, so a Free that
        // follows still loads once.
        if (value != PremiumStatus.Free || appOpenRequested) return
        appOpenRequested = true
        val manager = activity.adHelper.adManager
        // Without an ad network there is nothing to load, which counts as a failed load.
        if (manager == null) {
            callback.onAdFailed()
        } else {
            AppPerfUtils.log("[launch] [ads] load appOpen")
            manager.loadAppOpenAd(activity.application, activity, callback)
        }
    }
}
