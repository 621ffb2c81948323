/*
 * Click handler for the premium popup. Modes 0 and 1 just close it. Any other mode opens
 * PremiumActivity with the popup's sourceAction under the source_action extra and then closes the
 * popup.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.zalrotra.weatherinterface.premium.PremiumPopupActivity
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity

class PremiumPopupClickListener(
    private val activity: PremiumPopupActivity, private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.finish()
            }
            else -> {
                val intent = Intent(activity, PremiumActivity::class.java)
                intent.putExtra("source_action", activity.sourceAction)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
