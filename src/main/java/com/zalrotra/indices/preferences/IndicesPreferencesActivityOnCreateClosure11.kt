/*
 * Enabled from construction, so every back press goes to confirmExit rather than the default back
 * handling.
 */
package com.zalrotra.indices.preferences

import androidx.activity.OnBackPressedCallback

class IndicesPreferencesActivityOnCreateClosure11(
    private val activity: IndicesPreferencesActivity
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.confirmExit()
    }
}
