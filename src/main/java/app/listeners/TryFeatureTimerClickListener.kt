/*
 * Handles buttons on the try-feature timer screen by type: 0 closes the activity, 1 shows the
 * rewarded ad once it has loaded or a wait toast before that, and other types forward to the
 * show-ad button.
 */
package app.listeners

import android.view.View
import android.widget.Toast
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weatherinterface.tryfeaturetimer.TryFeatureTimerActivity

class TryFeatureTimerClickListener(private val activity: TryFeatureTimerActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                activity.finish()
            }
            1 -> {
                if (!activity.rewardedAdLoaded) {
                    Toast.makeText(activity, R.string.wait, Toast.LENGTH_SHORT).show()
                } else {
                    activity.rewardedAd!!.show()
                }
            }
            else -> {
                // Simulating the click runs the type 1 listener, so this path gets the same loaded
                // check.
                activity.binding.btnShowAd.performClick()
            }
        }
    }
}
