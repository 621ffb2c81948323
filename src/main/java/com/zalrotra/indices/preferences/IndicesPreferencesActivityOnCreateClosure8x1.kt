/*
 * Sets the summary text view to a string resource formatted with the given text as its only
 * argument.
 */
package com.zalrotra.indices.preferences

internal class IndicesPreferencesActivityOnCreateClosure8x1(
    private val activity: IndicesPreferencesActivity
) : suspend (String) -> Unit {
    override suspend fun invoke(text: String) {
        activity.binding.summaryText.text = activity.getString(
            2131953098,
            text
        )
    }
}
