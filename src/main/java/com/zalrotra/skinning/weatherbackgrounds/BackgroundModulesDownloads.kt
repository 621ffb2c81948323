package com.zalrotra.skinning.weatherbackgrounds

import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.zalrotra.platform.OnDemandModulesManager

/**
 * Cancels the downloads still running for the background modules listed by [activity]; modules
 * that are already installed are left alone.
 */
fun OnDemandModulesManager.cancelDownloads(activity: WeatherBackgroundSelectionActivity) {
    // Blank module names and installed modules are dropped and duplicates merged, so each pending
    // download is cancelled once and an empty list skips the call.
    val pending = activity.backgroundInfos.orEmpty()
        .map { it.moduleName }
        .filter { it.isNotEmpty() && !isModuleInstalled(it) }
        .distinct()
    if (pending.isNotEmpty()) {
        AssetPackManagerFactory.getInstance(activity).cancel(pending)
    }
}
