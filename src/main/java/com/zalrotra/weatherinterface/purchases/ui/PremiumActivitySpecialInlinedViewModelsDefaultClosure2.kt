/*
 * Returns the activity's ViewModelStore on each call, so view models are scoped to that activity.
 */
package com.zalrotra.weatherinterface.purchases.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PremiumActivitySpecialInlinedViewModelsDefaultClosure2(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
