/*
 * Bundles the inputs for one indices notification check, with the launched activity defaulting to
 * LauncherActivity.
 */
package com.zalrotra.indices.domain

import com.zalrotra.indices.model.IndicesNotification
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.launcher.LauncherActivity

data class CheckForIndicesNotificationUseCaseParams(
    val indicesNotification: IndicesNotification,
    val locationIndex: Int,
    val prefs: Prefs,
    val activityToLaunch: Class<*> = LauncherActivity::class.java
)
