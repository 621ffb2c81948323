/*
 * Gives creation extras for a view model. A given producer's result is used when a producer is
 * present; otherwise the activity's default creation extras are used.
 */
package com.zalrotra.indices.preferences

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class IndicesPreferencesActivitySpecialInlinedViewModelsDefaultClosure3(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
