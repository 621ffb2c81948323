/*
 * Collects viewModel.count within the calling coroutine, passing each value and activityName to a
 * handler.
 */
package com.zalrotra.indices.preferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure4x1(
    private val activity: IndicesPreferencesActivity,
    private val activityName: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels the handler still working on an older count once a newer count
        // arrives.
        activity.viewModel.count.collectLatest(IndicesPreferencesActivityOnCreateClosure5x1(activity, activityName))
    }
}
