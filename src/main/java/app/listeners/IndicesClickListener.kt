/*
 * Opens a time picker from the indices preferences screen, or the premium popup for users without
 * premium. Kind 0 edits firstTime and any other kind edits secondTime.
 */
package app.listeners

import android.view.View
import com.zalrotra.indices.preferences.IndicesPreferencesActivity
import com.zalrotra.indices.preferences.firstTime
import com.zalrotra.indices.preferences.secondTime

class IndicesClickListener(
    val activity: IndicesPreferencesActivity,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // Premium is checked on every click, so a change in status takes effect without
                // recreating the listener.
                if (!activity.isPremium()) {
                    activity.openPremiumPopup()
                } else {
                    activity.showTimePicker(activity.viewModel.firstTime)
                }
            }
            else -> {
                if (!activity.isPremium()) {
                    activity.openPremiumPopup()
                } else {
                    activity.showTimePicker(activity.viewModel.secondTime)
                }
            }
        }
    }
}
