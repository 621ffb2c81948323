/*
 * Lets premiumOption2Enabled turn on only for premium users; a non-premium check opens the premium
 * popup and reverts the switch, while unchecking always stores false.
 */
package com.zalrotra.indices.preferences

import android.widget.CompoundButton

internal class IndicesCheckListener8(
    private val activity: IndicesPreferencesActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // Turning this option on is reserved for premium users
        if (activity.isPremium() && isChecked) {
            activity.viewModel.premiumOption2Enabled.value = isChecked
        } else if (isChecked) {
            activity.openPremiumPopup()
            // Setting false fires this listener again with isChecked false, which lands in the
            // else branch and stores false in the view model.
            activity.binding.premiumOptionSwitch2.isChecked = false
        } else {
            activity.viewModel.premiumOption2Enabled.value = isChecked
        }
    }
}
