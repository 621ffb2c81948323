/*
 * Shows the condition description matching the view model's condition: EXCELLENT gets its own
 * string resource, while AVERAGE, null or any other value share one.
 */
package com.zalrotra.indices.preferences

import com.zalrotra.indices.model.ActivityCondition

internal class IndicesPreferencesActivityOnCreateClosure2x1(
    private val activity: IndicesPreferencesActivity
) : suspend (ActivityCondition?) -> Unit {
    override suspend fun invoke(value: ActivityCondition?) {
        val resId = when (value) {
            ActivityCondition.EXCELLENT -> 2131953106
            ActivityCondition.AVERAGE -> 2131953105
            else -> 2131953105
        }
        activity.binding.conditionText.setText(resId)
    }
}
