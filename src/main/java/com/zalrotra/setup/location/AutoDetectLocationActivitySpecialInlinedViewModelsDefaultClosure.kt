/*
 * Acts as a factory-producer function that returns the activity's default ViewModel factory on
 * every invocation.
 */
package com.zalrotra.setup.location

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class AutoDetectLocationActivitySpecialInlinedViewModelsDefaultClosure(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
