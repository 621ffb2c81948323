/*
 * Returns the owner's viewModelStore. The first call forces the Lazy to resolve the owner, and
 * later calls reuse that same owner.
 */
package com.zalrotra.tomorrow.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class FragmentTomorrowForecastSpecialInlinedViewModelsDefaultClosure3(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    public override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
