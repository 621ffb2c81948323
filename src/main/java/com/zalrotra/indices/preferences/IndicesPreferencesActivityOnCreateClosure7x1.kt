/*
 * Sets the range label to a string resource that takes the given text as its one format argument.
 */
package com.zalrotra.indices.preferences

internal class IndicesPreferencesActivityOnCreateClosure7x1(
    private val activity: IndicesPreferencesActivity
) : suspend (String) -> Unit {
    override suspend fun invoke(text: String) {
        activity.binding.rangeLabel.text = activity.getString(2131953110, text)
    }
}
