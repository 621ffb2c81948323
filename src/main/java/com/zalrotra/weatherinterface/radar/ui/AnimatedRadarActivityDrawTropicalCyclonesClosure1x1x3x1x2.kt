package com.zalrotra.weatherinterface.radar.ui

import android.graphics.Color
import com.google.android.gms.maps.model.PolylineOptions
import com.zalrotra.weatherinterface.map.LatLng
import com.zalrotra.weatherinterface.radar.utils.RadarConstants
import kotlinx.coroutines.CoroutineScope
import com.google.android.gms.maps.model.LatLng as MapsLatLng

/** Draws a cyclone's past track on the map: a white line over a dark outline. Runs on Main. */
internal class AnimatedRadarActivityDrawTropicalCyclonesClosure1x1x3x1x2(
    private val activity: AnimatedRadarActivity,
    private val points: List<LatLng>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        drawTrack(activity, points, Color.WHITE)
    }
}

/** Draws a cyclone's forecast track, from its current position on, in red. Runs on Main. */
internal class AnimatedRadarActivityDrawTropicalCyclonesClosure1x1x3x1x4(
    private val activity: AnimatedRadarActivity,
    private val points: List<LatLng>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        drawTrack(activity, points, Color.RED)
    }
}

private fun drawTrack(activity: AnimatedRadarActivity, points: List<LatLng>, color: Int) {
    // A line needs two points; the map may not be ready yet.
    if (points.size < 2) return
    val map = activity.map.googleMap ?: return
    val latLngs = points.map { MapsLatLng(it.latitude, it.longitude) }
    val width = RadarConstants.lineWidth
    activity.map.polylines += map.addPolyline(
        PolylineOptions().addAll(latLngs).width(width + 2 * RadarConstants.outlineWidth).color(Color.DKGRAY)
    )
    activity.map.polylines += map.addPolyline(PolylineOptions().addAll(latLngs).width(width).color(color))
}
