/*
 * Supplies the activity's default view model factory, read from the activity again on every call
 * rather than stored.
 */
package com.zalrotra.indices.preferences

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class IndicesPreferencesActivitySpecialInlinedViewModelsDefaultClosure(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
