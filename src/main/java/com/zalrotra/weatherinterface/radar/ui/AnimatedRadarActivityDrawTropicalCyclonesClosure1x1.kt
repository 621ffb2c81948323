/*
 * Centres the radar map on the cyclone named by the launching intent, then draws every cyclone's
 * track off the main thread. If no cyclone in the list has that name, the camera stays where it
 * is, but all tracks are still drawn. The camera keeps the view model's current zoom level.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.transparentclockweather.R
import com.zalrotra.hurricanes.model.TropicalCycloneInfo
import com.zalrotra.weather.base.WeatherUnits
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class AnimatedRadarActivityDrawTropicalCyclonesClosure1x1(
    private val activity: AnimatedRadarActivity,
    private val distanceUnit: WeatherUnits.VisibilityUnit
) : suspend (List<TropicalCycloneInfo>) -> Unit {

    override suspend fun invoke(tcList: List<TropicalCycloneInfo>) {

        val cycloneName = activity.intent.getStringExtra("cycloneName")

        // When several cyclones share the name, the first one in list order wins.
        val tc = tcList.firstOrNull { it.name == cycloneName }

        tc?.let {
            val lat = it.current.locationLat
            val lon = it.current.locationLon

            Timber.d("[rad init] $lat, $lon")
            activity.map.moveCamera(lat.toDouble(), lon.toDouble(),
                activity.viewModel.zoomFlow.value.toFloat(),
                false)
        }

        val forecastZoom = activity.resolveColor(0)
        val zoomIcons = activity.resolveColor(0)

        // The track marker size dimension is read as pixels, and toInt drops any fraction.
        val estimatedZoom: Int =
            activity.applicationContext.resources.getDimension(R.dimen.track_marker_size).toInt()

        // The track-building loop runs on the Default dispatcher, and drawTropicalCycloneTracks
        // switches back to Main only to add the lines.
        withContext(Dispatchers.Default) {
            drawTropicalCycloneTracks(
                tcList,
                activity,
                forecastZoom,
                estimatedZoom,
                distanceUnit,
                zoomIcons
            )
        }
    }
}
