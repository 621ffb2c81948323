/*
 * On click, opens the card's alert dialog with the given alerts, then replaces the listener on the
 * stored view.
 */
package app.listeners

import android.view.View
import com.zalrotra.alerts.model.AlertData
import com.zalrotra.weather.forecast.current.BaseCardWeatherAlert

class AlertClickListener(
    val card: BaseCardWeatherAlert,
    val alerts: List<AlertData>,
    val view: View) : View.OnClickListener {

    override fun onClick(v: View) {
        BaseCardWeatherAlert.showAlertDialog(card, v.context, alerts)
        // The stored view is rebound here, and it need not be the clicked view v.
        view.setOnClickListener(
            ClickListener2(0, card, alerts)
        )
    }
}
