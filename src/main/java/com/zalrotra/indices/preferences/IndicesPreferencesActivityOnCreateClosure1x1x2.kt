/*
 * Mirrors a compound button's checked state into the view model's second switch value on every
 * change.
 */
package com.zalrotra.indices.preferences

import android.widget.CompoundButton

internal class IndicesPreferencesActivityOnCreateClosure1x1x2(
    val activity: IndicesPreferencesActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // Reads activity.viewModel on each call, so it follows whatever view model the activity
        // holds at that moment.
        activity.viewModel.secondSwitchChecked.value = isChecked
    }
}
