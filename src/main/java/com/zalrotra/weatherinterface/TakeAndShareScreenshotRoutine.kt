/*
 * Captures a screenshot of the given root view under the name "forecast" and posts the resulting
 * URI to forecastLiveData.
 */
package com.zalrotra.weatherinterface

import android.view.View
import com.zalrotra.domain.base.Event
import com.zalrotra.share.TakeScreenshotHelper

suspend fun WeatherForecastViewModel.takeAndShareScreenshotRoutine(root: View) {
    val screenShotUri =
        TakeScreenshotHelper.captureScreenshot(root, "forecast")
    forecastLiveData.postValue(Event(screenShotUri))
}
