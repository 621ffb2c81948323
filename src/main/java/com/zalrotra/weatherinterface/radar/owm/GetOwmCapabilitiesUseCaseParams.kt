package com.zalrotra.weatherinterface.radar.owm

import com.zalrotra.utilities.Prefs

/** The frames of radar product [mapStyle]; [appPreferences] holds the frame spacing setting. */
class GetOwmCapabilitiesUseCaseParams(
    val mapStyle: Int,
    val appPreferences: Prefs
)
