/*
 * Supplies the activity's ViewModelStore, read from the activity again on each invoke.
 */
package com.zalrotra.weatherinterface.launcher

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class LauncherActivitySpecialInlinedViewModelsDefaultClosure2(private val activity: ComponentActivity) :
    () -> ViewModelStore {

    override fun invoke() = activity.viewModelStore
}
