/*
 * Works as a suspend function that runs collectEnabled only while owner's lifecycle is at or above
 * minActiveState.
 */
package com.zalrotra.indices.preferences

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class IndicesPreferencesActivityOnCreateInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure3(
    private val owner: AppCompatActivity,
    private val minActiveState: Lifecycle.State,
    private val activity: IndicesPreferencesActivity
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Each re-entry into that state starts a fresh collection; invoke suspends until owner is
        // destroyed.
        owner.repeatOnLifecycle(minActiveState) {
            activity.collectEnabled()
        }
    }
}
