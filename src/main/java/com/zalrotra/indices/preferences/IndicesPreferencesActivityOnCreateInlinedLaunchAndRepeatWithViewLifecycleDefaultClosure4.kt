package com.zalrotra.indices.preferences

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Suspend lambda that restarts a child block on each lifecycle entry; invoke suspends until the
 * owner is destroyed, since repeatOnLifecycle returns only then.
 */
class IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure4(
    private val owner: AppCompatActivity,
    private val minActiveState: Lifecycle.State,
    private val activity: IndicesPreferencesActivity,
    private val activityName: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Runs the block each time the owner reaches minActiveState, cancelling it when it falls below.
        owner.repeatOnLifecycle(
            minActiveState,
            IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure4x1(activity, activityName)
        )
    }
}
