/*
 * Suspending block that collects the view model's first index state only while the owner is at
 * least minActiveState. It restarts collection each time that state is re-entered.
 */
package com.zalrotra.indices.preferences

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

class IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure6(
    private val owner: AppCompatActivity,
    private val minActiveState: Lifecycle.State,
    private val activity: IndicesPreferencesActivity
) : suspend () -> Unit {
    override suspend fun invoke() {
        owner.repeatOnLifecycle(minActiveState) {
            // collectLatest cancels an unfinished handler call when a newer value arrives.
            activity.viewModel.firstIndexState.collectLatest(IndicesPreferencesActivityOnCreateClosure7x1(activity))
        }
    }
}
