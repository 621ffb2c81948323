package com.zalrotra.weatherinterface.radar.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// Uses the given extras producer, falling back to the activity's default creation extras.
class AnimatedRadarActivitySpecialInlinedViewModelsDefaultClosure3(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The fallback applies only when no producer was passed, because a producer's result is
        // non-null and is used as is.
        return extrasProducer?.invoke()
            ?: activity.defaultViewModelCreationExtras
    }
}
