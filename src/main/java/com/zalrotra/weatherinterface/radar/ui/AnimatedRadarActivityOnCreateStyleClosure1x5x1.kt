/*
 * Suspending function object that ignores its CoroutineScope argument and returns the view model's
 * getMapStyle() result.
 */
package com.zalrotra.weatherinterface.radar.ui

import kotlinx.coroutines.CoroutineScope

class AnimatedRadarActivityOnCreateStyleClosure1x5x1(private val activity: AnimatedRadarActivity) :
    suspend (CoroutineScope) -> Int {
    override suspend fun invoke(lifecycleScope: CoroutineScope): Int {
        return activity.viewModel.getMapStyle()
    }
}
