/*
 * Supplies CreationExtras for a view model, using the caller's producer when one is given.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer constructor(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * If extrasProducer is null, the activity's default extras are used.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
