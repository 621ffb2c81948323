/*
 * Collects the view model's second index state while the owner is at least minActiveState. It
 * stops below that state and restarts when the state is re-entered.
 */
package com.zalrotra.indices.preferences

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

class IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure7(
    private val owner: AppCompatActivity,
    private val minActiveState: Lifecycle.State,
    private val activity: IndicesPreferencesActivity
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Suspends until the owner is destroyed, so invoke returns only then or on cancellation.
        owner.repeatOnLifecycle(minActiveState) {
            activity.viewModel.secondIndexState.collectLatest(IndicesPreferencesActivityOnCreateClosure8x1(activity))
        }
    }
}
