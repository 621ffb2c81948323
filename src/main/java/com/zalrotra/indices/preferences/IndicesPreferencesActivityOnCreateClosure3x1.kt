/*
 * Reacts to the feature's enabled flag by toggling isEnabled on the options and conditions
 * controls and setting their alpha to 1 when on or 0.5 when off. The enable switch itself is not
 * touched here, so it stays usable for turning the feature back on.
 */
package com.zalrotra.indices.preferences

internal class IndicesPreferencesActivityOnCreateClosure3x1(
    private val activity: IndicesPreferencesActivity
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        // Dependent controls are disabled and dimmed while the feature is off
        val alpha = if (value) 1f else 0.5f
        activity.binding.apply {
            // Disabling only blocks input: the switches keep their checked state, so no listener
            // fires and the view model values stay unchanged.
            optionsHeader.isEnabled = value
            optionsDescription.isEnabled = value
            optionSwitch1.isEnabled = value
            optionSwitch2.isEnabled = value
            optionSwitch3.isEnabled = value
            optionSwitch4.isEnabled = value
            optionSwitch5.isEnabled = value
            premiumOptionSwitch1.isEnabled = value
            premiumOptionSwitch2.isEnabled = value
            sailConditionsAverage.isEnabled = value
            sailConditionsExcellent.isEnabled = value
            conditionsHeader.isEnabled = value
            conditionsLayout.isEnabled = value
            // The dimming pass covers more views than the enabled pass: enableText, conditionText,
            // conditionsDescription and premiumDescription are only faded, while conditionsLayout
            // is only disabled.
            optionsHeader.alpha = alpha
            optionsDescription.alpha = alpha
            optionSwitch1.alpha = alpha
            optionSwitch2.alpha = alpha
            optionSwitch3.alpha = alpha
            optionSwitch4.alpha = alpha
            optionSwitch5.alpha = alpha
            premiumOptionSwitch1.alpha = alpha
            premiumOptionSwitch2.alpha = alpha
            sailConditionsAverage.alpha = alpha
            sailConditionsExcellent.alpha = alpha
            conditionsHeader.alpha = alpha
            enableText.alpha = alpha
            conditionText.alpha = alpha
            conditionsDescription.alpha = alpha
            conditionsHeader.alpha = alpha
            premiumDescription.alpha = alpha
        }
    }
}
