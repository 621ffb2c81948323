/*
 * Forces the soft keyboard to stay visible on the add-location screen (mode 0) or the
 * location-setup screen (any other mode) whenever the watched view gains focus. Losing focus
 * changes nothing, so the input mode set here stays in place afterwards.
 */
package app.listeners

import android.view.View
import android.view.WindowManager
import com.zalrotra.ActivityBase
import com.zalrotra.weatherinterface.AddLocationActivity
import com.zalrotra.weatherinterface.LocationSetupActivity

class ActivityFocusChangeListener(
    private val activity: ActivityBase,
    private val mode: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (mode) {
            0 -> {
                // The activity must match the mode or the cast throws, even when focus is being
                // lost.
                val addLocationActivity = activity as AddLocationActivity
                if (hasFocus) {
                    addLocationActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            }
            else -> {
                val locationSetupActivity = activity as LocationSetupActivity
                if (hasFocus) {
                    locationSetupActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            }
        }
    }
}
