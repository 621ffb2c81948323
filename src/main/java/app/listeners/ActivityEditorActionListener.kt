/*
 * Routes the keyboard's search action to the location search of either the add-location screen
 * (mode 0) or the location-setup screen (any other mode). Returning true marks the action as
 * consumed. Any other action id returns false, so the system handles it as usual.
 */
package app.listeners

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.zalrotra.ActivityBase
import com.zalrotra.weatherinterface.AddLocationActivity
import com.zalrotra.weatherinterface.LocationSetupActivity

class ActivityEditorActionListener(
    private val activity: ActivityBase,
    private val mode: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when (mode) {
            0 -> {
                // The cast happens before the action check, so a wrong activity type throws on
                // every editor action, not only on search.
                val addLocationActivity = activity as AddLocationActivity
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    addLocationActivity.searchLocation()
                    true
                } else {
                    false
                }
            }
            else -> {
                val locationSetupActivity = activity as LocationSetupActivity
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    locationSetupActivity.searchLocation()
                    true
                } else {
                    false
                }
            }
        }
    }
}
