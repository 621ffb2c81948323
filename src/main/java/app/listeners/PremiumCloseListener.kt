/*
 * Click listener that finishes the given PremiumConfirmationActivity; both branches of the type
 * switch do the same thing.
 */
package app.listeners

import android.view.View
import com.zalrotra.weatherinterface.premium.PremiumConfirmationActivity

class PremiumCloseListener(
    val activity: PremiumConfirmationActivity,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> activity.finish()
            else -> activity.finish()
        }
    }
}
