/*
 * Handles clicks on the forecast screen, and kind chooses the action. Kind 0 logs a
 * subscribe_premium analytics event with source banner and refreshes the premium inline banner.
 * Every other kind calls subscribe.
 */
package app.listeners

import android.view.View
import com.zalrotra.weatherinterface.WeatherForecastActivity

class ForecastClickListener(val activity: WeatherForecastActivity, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val kind = this.kind
        val activity = this.activity
        when (kind) {
            0 -> {
                activity.getAnalytics().logEvent("subscribe_premium", "source", "banner")
                activity.refreshInlineBanner("premium_banner_ad")
            }
            1 -> {
                activity.subscribe()
            }
            else -> {
                activity.subscribe()
            }
        }
    }
}
