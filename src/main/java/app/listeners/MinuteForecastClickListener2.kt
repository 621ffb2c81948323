/*
 * Handles the minute forecast screen's buttons: kind 0 closes the activity, and any other kind
 * toggles the timer.
 */
package app.listeners

import android.view.View
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastActivity

class MinuteForecastClickListener2(
    private val activity: MinuteForecastActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                activity.finish()
            }
            else -> {
                // Pauses when the activity reports it is running; otherwise starts the timer.
                if (activity.isRunning) {
                    activity.viewModel.pause()
                } else {
                    activity.viewModel.startTimer()
                }
            }
        }
    }

}
