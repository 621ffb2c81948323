/*
 * Maps the stored distance-unit preference to the visibility unit used for cyclone markers. It
 * reads the preference first, then converts it with WeatherUnitUtilities.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import kotlinx.coroutines.CoroutineScope

internal class AnimatedRadarActivityDrawTropicalCyclonesDistanceUnitClosure1x1(
    private val activity: AnimatedRadarActivity
) : suspend (CoroutineScope) -> WeatherUnits.VisibilityUnit {

    override suspend fun invoke(scope: CoroutineScope): WeatherUnits.VisibilityUnit {
        val result = ApplicationUtilities.getDistanceUnitPref(activity.prefs)
        return WeatherUnitUtilities.getVisibilityUnit(result)
    }
}
