/*
 * Keeps the radar legend image in step with preferences. Each time the owner reaches the given
 * lifecycle state, it reads whether the legend is enabled. It then picks the legend drawable from
 * the radar type, or hides the legend. Because the block reruns on every return to that state, a
 * changed preference takes effect then.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.lifecycle.repeatOnLifecycle
import com.zalrotra.weatherinterface.radar.utils.RadarConstants

class AnimatedRadarActivitySetupLegendInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure(
    private val owner: androidx.appcompat.app.AppCompatActivity,
    private val state: androidx.lifecycle.Lifecycle.State,
    private val radar: AnimatedRadarActivity
) : suspend () -> Unit {
    override suspend fun invoke() {
        owner.repeatOnLifecycle(state) {
            val showLegend = with(radar) {
                // The preference read runs on the IO dispatcher, and a missing key counts as
                // enabled.
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    prefs.getBoolean("key_show_legend", true)
                }
            }
            if (showLegend) {
                with(radar) {
                    // Type 2 shows a US legend, land or rain depending on the map state's isLand
                    // flag. Type 22 shows the EU legend, and any other type hides it.
                    when (RadarConstants.getRadarType(prefs)) {
                        2 -> {
                            binding.imgLegend.visibility = android.view.View.VISIBLE
                            val isLand = mapState().isLand
                            if (isLand) {
                                binding.imgLegend.setImageResource(com.zalrotra.weather.R.drawable.radar_legend_land_us)
                            } else {
                                binding.imgLegend.setImageResource(com.zalrotra.weather.R.drawable.radar_legend_rain_us)
                            }
                        }
                        22 -> {
                            binding.imgLegend.visibility = android.view.View.VISIBLE
                            binding.imgLegend.setImageResource(com.zalrotra.weather.R.drawable.radar_legend_eu)
                        }
                        else -> {
                            binding.imgLegend.visibility = android.view.View.GONE
                        }
                    }
                }
            } else {
                radar.binding.imgLegend.visibility = android.view.View.GONE
            }
        }
    }
}
