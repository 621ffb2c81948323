/*
 * Builds and draws the past track and the forecast path for each cyclone. Markers are placed point
 * by point, while line coordinates build up in lists. Each finished list is handed to a
 * Main-dispatcher closure for drawing.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.transparentclockweather.R
import com.zalrotra.hurricanes.model.TropicalCycloneInfo
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.weatherinterface.map.LatLng
import com.zalrotra.weatherinterface.radar.utils.RadarConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun drawTropicalCycloneTracks(
    tcList: List<TropicalCycloneInfo>,
    activity: AnimatedRadarActivity,
    forecastZoom: Int,
    estimatedZoom: Int,
    distanceUnit: WeatherUnits.VisibilityUnit,
    zoomIcons: Int
) {
    tcList.forEach {
        val points = ArrayList<LatLng>()
        val tcForecast = ArrayList<LatLng>()
        // The last track entry gets the small cyclone icon with forecastZoom, and earlier entries
        // get green points with zoomIcons. For a three-point track, indices 0 and 1 are green and
        // index 2 is the cyclone icon.
        it.track.forEachIndexed { i, model ->
            if (i == (it.track.size - 1)) {
                // current location
                activity.drawTropicalCycloneLocationMarker(activity, 
                    model,
                    forecastZoom,
                    R.drawable.ic_cyclone_small,
                    estimatedZoom,
                    distanceUnit
                )
            } else {
                activity.drawTropicalCycloneLocationMarker(activity, 
                    model,
                    zoomIcons,
                    R.drawable.ic_cyclone_track_point_green,
                    estimatedZoom,
                    distanceUnit
                )
            }
            points.add(LatLng(model.locationLat, model.locationLon))
        }

        // The past track line is drawn before any forecast marker exists.
        withContext(
            Dispatchers.Main,
            AnimatedRadarActivityDrawTropicalCyclonesClosure1x1x3x1x2(activity, points)
        )

        // forecast, starting from the last track point
        if (points.size > 0) {
            // Seeding the forecast with the last track point joins the two lines. With 3 track
            // points and 2 forecast points, tcForecast holds 3 points. If the track is empty, the
            // forecast line starts at its own first point.
            tcForecast.add(points[points.size - 1])
        }
        val zoomFcast = activity.resolveColor(0)
        // The stroke width lives in shared static state, and here it is set to the forecast width
        // for every cyclone.
        RadarConstants.trackStrokeWidth = activity.resources.getDimension(R.dimen.track_stroke_width_forecast)
        it.forecast.forEach { model ->
            activity.drawTropicalCycloneLocationMarker(activity, 
                model, zoomFcast, R.drawable.ic_cyclone_track_point_red,
                estimatedZoom, distanceUnit
            )
            tcForecast.add(LatLng(model.locationLat, model.locationLon))
        }

        withContext(
            Dispatchers.Main,
            AnimatedRadarActivityDrawTropicalCyclonesClosure1x1x3x1x4(activity, tcForecast)
        )


    }
}
