/*
 * Returns whatever the wrapped producer gives on each call, so finding the owner waits until
 * invoke.
 */
package com.zalrotra.transparentclockweather.preferences

import androidx.lifecycle.ViewModelStoreOwner

class PreferencesFragmentWeatherAndLocationSpecialInlinedViewModelsDefaultClosure2(private val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
