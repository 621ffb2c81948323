/*
 * Builds the preferences screen's controls from the view model when the Event's
 * getContentIfNotHandled returns non-null, and does nothing otherwise. It sets the title text from
 * the name, copies each stored flag and the condition into the matching switch or radio, then
 * attaches the listeners that write later changes back to the view model. IndicesCheckListener7,
 * IndicesCheckListener8 and IndicesRadioListener can refuse a premium-only check and revert the
 * control.
 */
package com.zalrotra.indices.preferences

import com.zalrotra.domain.base.Event
import com.zalrotra.indices.model.ActivityCondition

internal class IndicesPreferencesActivityOnCreateClosure1x1(
    private val activity: IndicesPreferencesActivity,
    private val name: String
) : suspend (Event<Unit>) -> Unit {

    override suspend fun invoke(value: Event<Unit>) {
        if (value.getContentIfNotHandled() != null) {
            activity.binding.apply {
                // The lowercased name is passed as the format argument of the string resource.
                enableText.text = activity.getString(2131953096, name.lowercase())

                // Each switch gets its checked state before its listener is attached, so seeding
                // from the view model does not run the listener created here or echo the value
                // back.
                enableSwitch.isChecked = activity.viewModel.enabled.value
                enableSwitch.setOnCheckedChangeListener(
                    IndicesPreferencesActivityOnCreateClosure1x1x1(activity)
                )

                optionSwitch1.isChecked = activity.viewModel.option1Enabled.value
                optionSwitch1.setOnCheckedChangeListener(
                    IndicesPreferencesActivityOnCreateClosure1x1x2(activity)
                )

                optionSwitch2.isChecked = activity.viewModel.option2Enabled.value
                optionSwitch2.setOnCheckedChangeListener(
                    IndicesCheckListener3(activity)
                )

                optionSwitch3.isChecked = activity.viewModel.option3Enabled.value
                optionSwitch3.setOnCheckedChangeListener(
                    IndicesCheckListener4(activity)
                )

                optionSwitch4.isChecked = activity.viewModel.option4Enabled.value
                optionSwitch4.setOnCheckedChangeListener(
                    IndicesCheckListener5(activity)
                )

                optionSwitch5.isChecked = activity.viewModel.option5Enabled.value
                optionSwitch5.setOnCheckedChangeListener(
                    IndicesCheckListener6(activity)
                )

                premiumOptionSwitch1.isChecked = activity.viewModel.premiumOption1Enabled.value
                premiumOptionSwitch1.setOnCheckedChangeListener(
                    IndicesCheckListener7(activity)
                )

                premiumOptionSwitch2.isChecked = activity.viewModel.premiumOption2Enabled.value
                premiumOptionSwitch2.setOnCheckedChangeListener(
                    IndicesCheckListener8(activity)
                )

                // The radios are set one by one: EXCELLENT checks only Excellent, AVERAGE checks
                // only Average, and null or any other value leaves both unchecked.
                sailConditionsAverage.isChecked = activity.viewModel.condition.value == ActivityCondition.AVERAGE
                sailConditionsExcellent.isChecked = activity.viewModel.condition.value == ActivityCondition.EXCELLENT
                // The group listener is attached after both radios are set, so seeding never
                // triggers IndicesRadioListener's premium check or popup.
                conditionsRadioGroup.setOnCheckedChangeListener(
                    IndicesRadioListener(activity)
                )
            }
        }
    }
}
