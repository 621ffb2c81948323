/*
 * Copies each checked-state change of optionSwitch3 into the view model's option3Enabled value,
 * with no premium check.
 */
package com.zalrotra.indices.preferences

import android.widget.CompoundButton

internal class IndicesCheckListener4(
    private val activity: IndicesPreferencesActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        activity.viewModel.option3Enabled.value = isChecked
    }
}
