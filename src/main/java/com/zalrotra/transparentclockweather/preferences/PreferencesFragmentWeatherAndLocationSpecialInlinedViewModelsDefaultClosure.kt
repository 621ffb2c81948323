package com.zalrotra.transparentclockweather.preferences

import androidx.fragment.app.Fragment

// Supplies the fragment itself as the view model store owner.
class PreferencesFragmentWeatherAndLocationSpecialInlinedViewModelsDefaultClosure(private val fragment: Fragment): () -> Fragment {
    /**
     * The same fragment instance is returned on every call.
     */
    override fun invoke(): Fragment = fragment
}
