/*
 * Supplies the host activity's ViewModelStore, so view models created through it live in activity
 * scope; requireActivity throws if the fragment is detached.
 */
package com.zalrotra.widgets

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

public class WidgetsPreviewFragmentSpecialInlinedActivityViewModelsDefaultClosure(

    private val fragment: Fragment

) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {

        return fragment.requireActivity().viewModelStore

    }

}
