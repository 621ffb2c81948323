/*
 * Captures the map as an image and returns its Uri. The map's capture call receives the current
 * height of bottomInfoLayout and the mainLayout view. The heights are read when the function is
 * called, so a panel not yet laid out passes zero. The scope parameter is not used.
 */
package com.zalrotra.weatherinterface.mylocation

import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import com.zalrotra.weather.R
import kotlinx.coroutines.CoroutineScope

/**
 * Captures a screenshot of the map and returns its [Uri].
 */
internal class MyLocationActivityTakeScreenshotUriClosure(
    private val activity: MyLocationActivity
) : suspend (CoroutineScope) -> Uri {

    override suspend fun invoke(scope: CoroutineScope): Uri {
        val mapView = activity.mapView
        val overlayView = activity.findViewById<View>(R.id.mainLayout)
        val sharePanelHeight = activity.findViewById<LinearLayout>(R.id.bottomInfoLayout).height
        return mapView.captureScreenshot(sharePanelHeight, overlayView)
    }
}
