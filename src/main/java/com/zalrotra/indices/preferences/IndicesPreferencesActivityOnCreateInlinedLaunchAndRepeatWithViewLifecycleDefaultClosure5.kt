/*
 * Suspending block that joins the view model's two index states while the owner is at least
 * minActiveState. It handles each combined value, and stops when the owner drops below that state.
 * Collection starts again when the state is re-entered.
 */
package com.zalrotra.indices.preferences

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

class IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure5(
    private val owner: AppCompatActivity,
    private val minActiveState: Lifecycle.State,
    private val activity: IndicesPreferencesActivity,
    private val activityName: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        // repeatOnLifecycle suspends until the owner is destroyed, so invoke does not return
        // before then; combine emits nothing until both flows have produced a value.
        owner.repeatOnLifecycle(minActiveState) {
            // Combines both index states and reacts to every combined value.
            combine(
                activity.viewModel.firstIndexState,
                activity.viewModel.secondIndexState,
                IndicesPreferencesActivityOnCreateClosure6x1(activity, activityName)
            ).collectLatest(IndicesPreferencesActivityOnCreateClosure6x2(activity))
        }
    }
}
