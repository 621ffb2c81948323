/*
 * Exposes the activity's ViewModelStore as a producer function for view-model lookup.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
