package app.listeners

import android.content.res.Resources
import com.zalrotra.transparentclockweather.preferences.PreferencesFragmentNotifications
import com.zalrotra.widgets.seekbarpreference.OnSeekbarChangeListener
import com.zalrotra.widgets.seekbarpreference.SeekBarPreference

/**
 * Keeps the low (type 0) and high (type 1) temperature alert limits apart while one of them is
 * dragged: a low limit at or above the high one pushes the high limit up, and the other way
 * round. [resources] is the screen's resources at the time the listener was set.
 */
class TemperatureWarningSeekbarListener(
    private val fragment: PreferencesFragmentNotifications,
    @Suppress("unused") private val resources: Resources,
    private val type: Int
) : OnSeekbarChangeListener {

    override fun onSeekbarChanged(preference: SeekBarPreference, value: Int) {
        // Any type other than 0 is handled as the high limit.
        if (type == 0) {
            // If the other preference is not found, no adjustment is made.
            val high = fragment.findPreference<SeekBarPreference>("highTemperatureWarning") ?: return
            if (value >= high.value) {
                // Example: dragging low to 20 while high is 20 sets high to 21, so the limits
                // never hold the same value.
                high.value = value + 1
            }
        } else {
            val low = fragment.findPreference<SeekBarPreference>("lowTemperatureWarning") ?: return
            if (value <= low.value) {
                low.value = value - 1
            }
        }
    }
}
