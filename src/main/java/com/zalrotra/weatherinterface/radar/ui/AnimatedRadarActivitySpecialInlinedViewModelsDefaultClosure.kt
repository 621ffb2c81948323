/*
 * Supplies the activity's default ViewModelProvider.Factory as the factory for creating its view
 * models.
 */
package com.zalrotra.weatherinterface.radar.ui

class AnimatedRadarActivitySpecialInlinedViewModelsDefaultClosure(
    private val activity: androidx.activity.ComponentActivity
) : () -> androidx.lifecycle.ViewModelProvider.Factory {
    override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
