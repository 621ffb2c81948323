/*
 * Returns the same fragment on every call, acting as a no-argument producer of that fragment.
 */
package com.zalrotra.tomorrow.ui

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentTomorrowForecastSpecialInlinedViewModelsDefaultClosure(
    private val fragment: Fragment
) :
    Lambda<Fragment>(0), Function0<Fragment> {
    public override fun invoke(): Fragment {
        return fragment
    }
}
