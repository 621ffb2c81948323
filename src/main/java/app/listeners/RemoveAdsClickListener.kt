/*
 * Click handler for the remove-ads popup. Whichever code it carries, a click returns RESULT_OK
 * with the activity's own intent and closes the popup, so both branches end the same way.
 */
package app.listeners

import android.app.Activity
import android.view.View
import com.zalrotra.ads.RemoveAdsPopupActivity

class RemoveAdsClickListener(
    @JvmField val type: RemoveAdsPopupActivity,
    @JvmField val data: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (data) {
            0 -> {
                type.setResult(Activity.RESULT_OK, type.intent)
                type.finish()
            }
            else -> {
                type.setResult(Activity.RESULT_OK, type.intent)
                type.finish()
            }
        }
    }
}
