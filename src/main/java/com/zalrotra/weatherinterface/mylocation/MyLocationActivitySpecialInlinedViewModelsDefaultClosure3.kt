/*
 * Supplies creation extras for building a ViewModel. It uses the producer's result when a producer
 * exists and returns non-null, and otherwise the activity's defaultViewModelCreationExtras.
 */
package com.zalrotra.weatherinterface.mylocation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MyLocationActivitySpecialInlinedViewModelsDefaultClosure3(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
