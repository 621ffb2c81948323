/*
 * Returns the activity's view model store on each call, so view model lookups use the activity's
 * own store.
 */
package com.zalrotra.indices.preferences

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class IndicesPreferencesActivitySpecialInlinedViewModelsDefaultClosure2(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
