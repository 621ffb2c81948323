package app.listeners

import android.view.View
import com.zalrotra.indices.preferences.IndicesPreferencesActivity

class IndicesClickListener(
    val activity: IndicesPreferencesActivity,
    val kind: Int,
) : View.OnClickListener {
    /**
     * Both kinds gate the time picker behind premium; kind 0 edits the first time, any other kind
     * the second.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                if (!activity.isPremium()) {
                    activity.openPremiumPopup()
                } else {
                    activity.showTimePicker(activity.getViewModel().firstTime)
                }
            }
            else -> {
                if (!activity.isPremium()) {
                    activity.openPremiumPopup()
                } else {
                    activity.showTimePicker(activity.getViewModel().secondTime)
                }
            }
        }
    }
}
