/*
 * Writes the given text straight into the range text view of the activity's binding.
 */
package com.zalrotra.indices.preferences

internal class IndicesPreferencesActivityOnCreateClosure6x2(
    private val activity: IndicesPreferencesActivity
) : suspend (String) -> Unit {
    override suspend fun invoke(text: String) {
        activity.binding.rangeText.text = text
    }
}
