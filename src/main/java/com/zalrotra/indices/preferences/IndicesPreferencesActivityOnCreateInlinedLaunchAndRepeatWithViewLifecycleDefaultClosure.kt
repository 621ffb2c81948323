/*
 * Works as a suspend function that collects events only while owner's lifecycle is at or above
 * minActiveState.
 */
package com.zalrotra.indices.preferences

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure(
    private val owner: AppCompatActivity,
    private val minActiveState: Lifecycle.State,
    private val activity: IndicesPreferencesActivity,
    private val activityName: String
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Collection is cancelled below that state and restarted on re-entry; invoke returns only
        // once owner is destroyed.
        owner.repeatOnLifecycle(minActiveState) {
            activity.collectEvents(activityName)
        }
    }
}
