/*
 * Produces the CreationExtras for an activity-scoped view model, using the supplied producer when
 * one is given and the activity's defaults otherwise.
 */
package com.zalrotra.widgets

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

public class WidgetsPreviewFragmentSpecialInlinedActivityViewModelsDefaultClosure2(

    private val extrasProducer: (() -> CreationExtras)?,

    private val fragment: Fragment

) : () -> CreationExtras {

    override fun invoke(): CreationExtras {

        val producer = this.extrasProducer

        if (producer != null) {

            val extras = producer.invoke()

            // If the producer returns null, this falls through to the activity's default extras
            // instead of returning null.
            if (extras != null) {

                return extras

            }

        }

        var defaultExtras: CreationExtras

        defaultExtras = fragment.requireActivity().defaultViewModelCreationExtras

        return defaultExtras

    }

}
