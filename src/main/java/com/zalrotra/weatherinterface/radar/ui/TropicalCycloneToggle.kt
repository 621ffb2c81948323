/*
 * Tints the tropical cyclone toggle button by whether tracks are shown. When they are, it keeps
 * drawing cyclones from the view model's flow in the chosen distance unit.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.transparentclockweather.R
import android.widget.ImageView
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.widgets.RoundedButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

suspend fun AnimatedRadarActivity.updateTropicalCycloneToggle() {
    // The show setting is read on the IO dispatcher, and the view work after it resumes on the
    // caller's context.
    val displayTracks = withContext(Dispatchers.IO) {
        AnimatedRadarActivityDrawTropicalCyclonesIsShowHurricaneTrackerClosure1x1(this@updateTropicalCycloneToggle).invoke(this)
    }

    val btnToggleTropicalCyclones: ImageView = findViewById<RoundedButton>(R.id.btn_toggle_tropical_cyclones)

    if (displayTracks) {
        btnToggleTropicalCyclones.setColorFilter(resolveColor(R.color.darkTextColor))
    } else {
        btnToggleTropicalCyclones.setColorFilter(resolveColor(android.R.color.darker_gray))
    }

    // When tracks are hidden, nothing is collected, so this call draws no cyclones.
    if (!displayTracks) {
        return
    }

    val distanceUnit: WeatherUnits.VisibilityUnit = withContext(Dispatchers.IO) {
        AnimatedRadarActivityDrawTropicalCyclonesDistanceUnitClosure1x1(this@updateTropicalCycloneToggle).invoke(this)
    }

    // collectLatest cancels an unfinished draw when a newer list arrives, and suspends until the
    // calling coroutine is cancelled.
    viewModel.tropicalCyclonesFlow.collectLatest {
        AnimatedRadarActivityDrawTropicalCyclonesClosure1x1(this@updateTropicalCycloneToggle, distanceUnit).invoke(it)
    }
}
