/*
 * Maps the condition radio group's selection onto the view model's condition. Average is always
 * stored; Excellent is stored only for premium users, otherwise the premium popup opens and the
 * selection moves back to Average. Any other id, such as -1 when the group is cleared, changes
 * nothing.
 */
package com.zalrotra.indices.preferences

import android.widget.RadioGroup
import com.zalrotra.indices.model.ActivityCondition
import com.zalrotra.weather.R

internal class IndicesRadioListener(
    private val activity: IndicesPreferencesActivity
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.sailConditionsAverage -> {
                activity.viewModel.condition.value = ActivityCondition.AVERAGE
            }

            R.id.sailConditionsExcellent -> {
                // Excellent conditions are premium only; fall back to average otherwise
                if (!activity.isPremium()) {
                    activity.openPremiumPopup()
                    // Checking Average fires this listener again with its id, which stores AVERAGE
                    // in the view model.
                    activity.binding.sailConditionsAverage.isChecked = true
                } else {
                    activity.viewModel.condition.value = ActivityCondition.EXCELLENT
                }
            }
        }
    }
}
