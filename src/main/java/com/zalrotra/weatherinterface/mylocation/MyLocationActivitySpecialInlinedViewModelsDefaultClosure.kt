/*
 * Hands out the activity's default ViewModelProvider.Factory, reading it only at the moment the
 * function is invoked.
 */
package com.zalrotra.weatherinterface.mylocation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MyLocationActivitySpecialInlinedViewModelsDefaultClosure(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
