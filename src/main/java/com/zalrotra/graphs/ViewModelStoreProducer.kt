/*
 * Returns the ViewModelStore of a lazily resolved owner, which is resolved on the first invoke.
 */
package com.zalrotra.graphs

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val owner: Lazy<ViewModelStoreOwner>)
    : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore =
        owner.value.viewModelStore

}
