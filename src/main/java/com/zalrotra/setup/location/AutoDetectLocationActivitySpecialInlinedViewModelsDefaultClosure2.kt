/*
 * Acts as a store-producer function that returns the activity's ViewModelStore on every
 * invocation, read at call time.
 */
package com.zalrotra.setup.location

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class AutoDetectLocationActivitySpecialInlinedViewModelsDefaultClosure2(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
