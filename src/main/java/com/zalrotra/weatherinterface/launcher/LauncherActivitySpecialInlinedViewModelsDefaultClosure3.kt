/*
 * Supplies CreationExtras for view model creation: the producer's result when a producer was
 * given, otherwise the activity's default extras.
 */
package com.zalrotra.weatherinterface.launcher

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class LauncherActivitySpecialInlinedViewModelsDefaultClosure3(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {

    override fun invoke() = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
