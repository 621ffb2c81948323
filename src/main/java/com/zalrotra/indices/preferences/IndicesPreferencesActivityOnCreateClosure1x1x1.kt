/*
 * Mirrors a compound button's checked state into the activity's view model on every change.
 */
package com.zalrotra.indices.preferences

import android.widget.CompoundButton

internal class IndicesPreferencesActivityOnCreateClosure1x1x1(
    val activity: IndicesPreferencesActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // The button argument is unused, so only isChecked matters.
        activity.viewModel.firstSwitchChecked.value = isChecked
    }
}
