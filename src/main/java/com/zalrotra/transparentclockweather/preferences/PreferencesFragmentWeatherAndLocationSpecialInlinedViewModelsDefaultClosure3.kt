/*
 * Returns the view model store of the lazily resolved owner; the first invoke is what resolves
 * that owner.
 */
package com.zalrotra.transparentclockweather.preferences

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PreferencesFragmentWeatherAndLocationSpecialInlinedViewModelsDefaultClosure3(private val ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
