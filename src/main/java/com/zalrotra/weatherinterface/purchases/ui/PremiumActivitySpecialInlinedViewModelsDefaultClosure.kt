/*
 * Hands back the activity's default ViewModelProvider.Factory each time it is invoked, for
 * building view models.
 */
package com.zalrotra.weatherinterface.purchases.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PremiumActivitySpecialInlinedViewModelsDefaultClosure(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
