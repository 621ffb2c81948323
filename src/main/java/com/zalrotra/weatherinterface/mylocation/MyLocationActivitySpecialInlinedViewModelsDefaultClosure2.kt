/*
 * Returns the activity's ViewModelStore when invoked, so a ViewModel lookup reads the store only
 * when needed.
 */
package com.zalrotra.weatherinterface.mylocation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MyLocationActivitySpecialInlinedViewModelsDefaultClosure2(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
