/*
 * Supplies CreationExtras for creating a view model. It uses the caller-given producer when one is
 * present, and otherwise falls back to the activity's default extras.
 */
package com.zalrotra.weatherinterface.purchases.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class PremiumActivitySpecialInlinedViewModelsDefaultClosure3(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override operator fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
