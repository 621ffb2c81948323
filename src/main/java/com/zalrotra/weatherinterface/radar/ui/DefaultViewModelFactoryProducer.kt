/*
 * Wraps the activity's default view-model factory as a lazy producer function for view-model
 * delegates.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
