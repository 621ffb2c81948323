/*
 * Handles a dialog button press by mode: mode 0 dismisses the dialog, while any other mode reads
 * WeatherIconsThemeSelectionActivity.y instead.
 */
package app.listeners

import android.content.DialogInterface
import com.zalrotra.skinning.weathericons.WeatherIconsThemeSelectionActivity

class DialogClickListener7(@JvmField val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                // Mode 0 requires a non-null dialog, because the !! throws on null.
                dialog!!.dismiss()
            }
            1 -> {
                WeatherIconsThemeSelectionActivity.y
            }
            else -> {
                WeatherIconsThemeSelectionActivity.y
            }
        }

    }
}
