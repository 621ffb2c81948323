/*
 * Returns the activity's ViewModelStore, so view models obtained through it are scoped to that
 * activity.
 */
package com.zalrotra.weatherinterface.radar.ui

class AnimatedRadarActivitySpecialInlinedViewModelsDefaultClosure2(
    private val activity: androidx.activity.ComponentActivity
) : () -> androidx.lifecycle.ViewModelStore {
    override fun invoke(): androidx.lifecycle.ViewModelStore {
        return activity.viewModelStore
    }
}
