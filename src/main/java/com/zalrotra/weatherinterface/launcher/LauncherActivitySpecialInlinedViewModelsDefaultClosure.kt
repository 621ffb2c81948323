/*
 * Supplies the activity's default ViewModelProvider.Factory, read from the activity at call time
 * rather than captured at construction.
 */
package com.zalrotra.weatherinterface.launcher

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class LauncherActivitySpecialInlinedViewModelsDefaultClosure(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {

    override fun invoke() = activity.defaultViewModelProviderFactory
}
