package com.zalrotra.weatherinterface

/** Told how a banner request ended. */
interface WeatherForecastBannerListener {

    /** The banner loaded and is shown in its container. */
    fun onBannerLoaded()

    /** No banner could be loaded; its container is hidden. */
    fun onBannerFailed()
}
