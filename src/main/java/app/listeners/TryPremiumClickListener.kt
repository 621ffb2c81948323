/*
 * Handles the try-premium dialog buttons. Kind 0 closes the dialog, kind 1 shows the rewarded ad,
 * and any other kind opens the premium screen and then closes the dialog.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity

class TryPremiumClickListener(
    val activity: TryPremiumActivity,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            1 -> {
                if (!activity.adLoaded) {
                    // While adLoaded is false, a short toast from a string resource is shown
                    // instead. The rewardedAd!! below depends on rewardedAd being set whenever
                    // adLoaded is true.
                    Toast.makeText(activity, 2131952689, Toast.LENGTH_SHORT).show()
                } else {
                    activity.rewardedAd!!.show()
                }
            }
            else -> {
                val intent =
                    Intent(
                        activity,
                        PremiumActivity::class.java,
                    )
                // The dialog's sourceAction is passed on as the premium screen's source_action
                // extra.
                intent.putExtra("source_action", activity.sourceAction)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
