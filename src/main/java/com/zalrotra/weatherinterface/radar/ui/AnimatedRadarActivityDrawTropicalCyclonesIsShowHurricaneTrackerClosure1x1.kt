/*
 * Returns the hurricane_tracker preference, which is true when the preference has never been set.
 */
package com.zalrotra.weatherinterface.radar.ui

import kotlinx.coroutines.CoroutineScope

internal class AnimatedRadarActivityDrawTropicalCyclonesIsShowHurricaneTrackerClosure1x1(
    private val activity: AnimatedRadarActivity
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return activity.prefs.getBoolean("hurricane_tracker", true)
    }
}
