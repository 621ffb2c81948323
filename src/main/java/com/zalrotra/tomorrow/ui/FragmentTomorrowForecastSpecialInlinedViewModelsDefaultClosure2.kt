/*
 * Forwards each call to the wrapped producer and returns its ViewModelStoreOwner; nothing is
 * cached here, so every call invokes the producer again.
 */
package com.zalrotra.tomorrow.ui

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class FragmentTomorrowForecastSpecialInlinedViewModelsDefaultClosure2(
    private val ownerProducer: Function0<ViewModelStoreOwner>
) :
    Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    public override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
