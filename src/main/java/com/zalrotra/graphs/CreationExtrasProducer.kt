/*
 * Picks the view-model creation extras: the given producer's result first, then the owner's
 * default extras, then empty extras.
 */
package com.zalrotra.graphs

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {

    /**
     * The lazy owner is resolved only when the producer is missing or returns null.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: if (owner.value is HasDefaultViewModelProviderFactory)
            (owner.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        else
            CreationExtras.Empty

}
