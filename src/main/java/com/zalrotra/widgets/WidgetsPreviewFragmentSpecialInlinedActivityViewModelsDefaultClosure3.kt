/*
 * Supplies the host activity's default ViewModelProvider.Factory for activity-scoped view model
 * creation; requireActivity throws if the fragment is detached.
 */
package com.zalrotra.widgets

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

public class WidgetsPreviewFragmentSpecialInlinedActivityViewModelsDefaultClosure3(

    private val fragment: Fragment

) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {

        return fragment.requireActivity().defaultViewModelProviderFactory

    }

}
