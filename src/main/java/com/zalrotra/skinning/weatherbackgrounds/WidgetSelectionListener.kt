package com.zalrotra.skinning.weatherbackgrounds

import android.content.DialogInterface
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.zalrotra.weatherinterface.radar.ui.AnimatedRadarActivity

/**
 * Dialog choices, by action: 0 applies the confirmed background theme
 * (WeatherBackgroundSelectionActivity, WeatherBackgroundTheme); 5 saves the radar map style picked
 * from its values (Array<String>, AnimatedRadarActivity) and closes the dialog.
 */
class WidgetSelectionListener(
    private val action: Int,
    private val first: Any,
    private val second: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Actions other than 0 and 5 do nothing. first and second must have the types listed
        // above, or the casts throw ClassCastException.
        when (action) {
            0 -> (first as WeatherBackgroundSelectionActivity).applyTheme(second as WeatherBackgroundTheme)
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val values = first as Array<String>
                val activity = second as AnimatedRadarActivity
                // which is the index of the clicked item in values. Each entry must be an integer
                // string, or toInt throws NumberFormatException.
                val style = values[which].toInt()
                // Same key RadarConstants.getRadarType reads; the view model reloads the layer.
                activity.prefs.putString("key_radar_type", style.toString())
                activity.viewModel.mapStyleFlow.value = style
                dialog?.dismiss()
            }
        }
    }
}
