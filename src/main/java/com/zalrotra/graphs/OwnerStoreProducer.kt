/*
 * Adapts a lambda that yields a view-model store owner into a Function0, and each invoke calls
 * that lambda again.
 */
package com.zalrotra.graphs

import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner)
    : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner =
        ownerProducer()

}
