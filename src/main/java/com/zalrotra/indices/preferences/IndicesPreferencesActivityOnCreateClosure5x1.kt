/*
 * Shows a count in the activity's binding. It formats the count through a quantity string, builds
 * the days text with the lowercased index name, then moves the days picker to that value.
 */
package com.zalrotra.indices.preferences

internal class IndicesPreferencesActivityOnCreateClosure5x1(
    private val activity: IndicesPreferencesActivity,
    private val indexName: String
) : suspend (Int) -> Unit {
    override suspend fun invoke(count: Int) {
        // The count is passed twice: once to choose the quantity form and once as its format
        // argument.
        val plurals = activity.resources.getQuantityString(2131820548, count, count)
        activity.binding.daysText.text = activity.getString(
            2131953107,
            indexName.lowercase(),
            "${count} ${plurals}"
        )
        activity.binding.daysPicker.setValue(count)
    }
}
