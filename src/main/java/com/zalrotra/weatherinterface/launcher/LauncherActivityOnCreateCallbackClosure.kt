/*
 * Listens for the app-open ad load result. On either outcome it logs, then records in the
 * activity's appOpenStats the value startTimeMs minus the current time, with a success flag.
 */
package com.zalrotra.weatherinterface.launcher

import net.elrilin.ads.aoa.AppOpenLoadedListener
import net.elrilin.apputilities.AppPerfUtils

class LauncherActivityOnCreateCallbackClosure(private val activity: LauncherActivity) : AppOpenLoadedListener {

    override fun onAdFailed() {
        AppPerfUtils.log("[launch] [ads] appOpen failed")
        activity.appOpenStats.record(activity.startTimeMs - System.currentTimeMillis(), false)
    }

    override fun onAdLoaded() {
        AppPerfUtils.log("[launch] [ads] appOpen loaded")
        activity.appOpenStats.record(activity.startTimeMs - System.currentTimeMillis(), true)
    }
}
