package com.zalrotra.weatherinterface

/** Told when the app may go on after asking for an app open ad. */
interface WeatherForecastShowAppOpenAdListener {

    /** The app open ad was closed, or none was shown. */
    fun onDismissed()
}
