package com.zalrotra.transparentclockweather.preferences

import android.content.Intent
import com.zalrotra.domain.base.Event

internal class PreferencesFragmentWeatherAndLocationOnCreateClosure(private val fragment: PreferencesFragmentWeatherAndLocation) :
    (Event<Unit>) -> Unit {
    override fun invoke(event: Event<Unit>) {
        // Nothing is sent when the fragment is no longer attached to an activity, so the event is
        // dropped.
        fragment.activity?.let { activity ->
            val locationUpdatedIntent = Intent("LOCATION_UPDATED")
            // Restricting the package keeps this broadcast within the app while still reaching
            // any matching receiver there.
            locationUpdatedIntent.setPackage(activity.applicationContext.packageName)
            activity.applicationContext.sendBroadcast(locationUpdatedIntent)
        }
    }
}
