package com.zalrotra.transparentclockweather.preferences

import android.content.Intent
import com.zalrotra.domain.base.Event
import com.zalrotra.weatherinterface.WeatherForecastActivity

internal class PreferencesFragmentWeatherAndLocationOnCreateClosure(private val fragment: PreferencesFragmentWeatherAndLocation) :
    (Event<Unit>) -> Unit {
    override fun invoke(event: Event<Unit>) {
        // Nothing is sent when the fragment is no longer attached to an activity, so the event is
        // dropped.
        fragment.activity?.let { activity ->
            val locationUpdatedIntent = Intent("LOCATION_UPDATED")
            // An explicit class makes this broadcast go only to that component rather than any
            // matching receiver.
            locationUpdatedIntent.setClass(
                activity.applicationContext,
                WeatherForecastActivity::class.java
            )
            activity.applicationContext.sendBroadcast(locationUpdatedIntent)
        }
    }
}
