/*
 * Handles the radar screen's controls, choosing the behaviour by the action code given at
 * construction. Code 0 opens the map-style chooser. Code 1 toggles the stored style. Code 2 closes
 * the screen. Code 3 starts the animation loop, and any other code stops it. Play and stop share
 * activity.animationJob, so starting always cancels the previous loop first.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.transparentclockweather.R
import android.app.AlertDialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zalrotra.domain.base.cancelJob
import com.zalrotra.domain.base.launchInScope
import com.zalrotra.skinning.weatherbackgrounds.WidgetSelectionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import app.listeners.DialogClickHandler

class RadarControlClickListener(private val activity: AnimatedRadarActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val colorStringValues = activity.resources.getStringArray(
                    R.array.radarTypeNames
                )
                val colorIntValues = activity.resources.getStringArray(
                    R.array.radarTypeValues
                )
                // This finds the entry in radarTypeValues that matches the current style. It gives
                // -1, which preselects nothing, when there is no match. toInt() throws if an entry
                // isn't numeric.
                val styleIndex = (0 until colorIntValues.size).firstOrNull {
                    colorIntValues[it].toInt() == activity.viewModel.mapStyleFlow.value.toInt()
                } ?: -1
                val selectColorDialog = AlertDialog.Builder(activity)
                selectColorDialog.setTitle(R.string.pref_dialog_select_map_style)
                selectColorDialog.setSingleChoiceItems(
                    colorStringValues, styleIndex,
                    WidgetSelectionListener(
                        5, colorIntValues, activity
                    )
                )
                selectColorDialog.setNegativeButton(
                    R.string.close,
                    DialogClickHandler(17)
                )
                selectColorDialog.create().show()
            }
            1 -> {
                // Toggles the preference between "1" and "2". Any style other than 1, for example
                // 3, becomes "1".
                if (activity.viewModel.getMapStyle() == 1) {
                    activity.prefs.putString(
                        "key_radar_map_style",
                        "2"
                    )
                } else {
                    activity.prefs.putString(
                        "key_radar_map_style",
                        "1"
                    )
                }

                // Passes whatever getMapStyle returns after the preference write.
                activity.updateMapType(
                    activity, activity.viewModel.getMapStyle()
                )
            }
            2 -> {
                activity.finish()
            }
            3 -> {
                // Start playing
                activity.setPlayPauseVisible(false)

                // The old job is cancelled first, so only one animation loop runs at a time.
                cancelJob(activity.animationJob)
                activity.animationJob = launchInScope(
                    activity.lifecycleScope,
                    Dispatchers.Main
                ) {
                    // The first frame comes after 1250 ms, then a frame follows every 350 ms plus
                    // the time startAnimation takes. playAnimation is checked only after a frame,
                    // so at least one frame runs once the delay passes.
                    delay(1250)
                    while (true) {
                        activity.startAnimation()
                        delay(350)
                        if (!(activity.playAnimation)) {
                            break
                        }
                    }
                }


            }
            else -> {
                // Stop playing
                activity.setPlayPauseVisible(
                    true
                )
                // Any action code other than 0 to 3 stops the animation.
                cancelJob(activity.animationJob)
            }
        }
    }
}
