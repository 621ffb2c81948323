/*
 * Shows a scrolling severe-weather banner on the card and a dialog with the full alert details.
 * render is gated on the activity, the severeWeatherAlerts preference, the first location and an
 * active subscription. It then collects the view model's alert flow and shows the headline of the
 * first alert. Tapping the banner passes that emission's whole alert list to showAlertDialog.
 */
package com.zalrotra.weather.forecast.current

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.zalrotra.AppConfig
import com.zalrotra.alerts.model.AlertData
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.safeLaunch
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.R

import kotlinx.coroutines.flow.collectLatest

open class BaseCardWeatherAlert(
    rd: RenderData, view: View, prefs: Prefs, rcHelper: RcHelper, gaHelper: GaHelper,
    iabUtils: IABUtils, config: AppConfig
) : BaseCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, config) {

    override fun render() {

        if (rd.activity.isFinishing) {
            return
        }

        val rl = view ?: return

        // show alerts only if enabled in settings
        if (!prefs.getBoolean("severeWeatherAlerts", false)) {
            // With the preference off or unset, this returns before frameAlerts is touched, so its
            // visibility stays as the layout or an earlier render left it.
            return
        }

        val frameAlerts = rl.findViewById<View>(R.id.lbl_alerts)

        if (rd.locationIndex == 0 && this.iabUtils.hasSubscription()) {
            // collect the stored alerts and show the first one
            rd.owner.lifecycleScope.safeLaunch {
                // collectLatest cancels the block for an older emission when a newer alert list
                // arrives.
                rd.viewModel.weatherAlerts.collectLatest { data ->
                    val alert = data.getOrNull(0)
                    if (alert != null) {
                        if (!TextUtils.isEmpty(alert.headline)) {

                            frameAlerts.visibility = View.VISIBLE

                            val textAlert = rl.findViewById<TextView>(R.id.txtAlert)

                            var alertText = alert.headline + " - " + rd.activity.getString(R.string.more2)
                            // make sure text length at least 50 chars
                            if (alertText.length < 50) alertText = alertText + "    ***    " + alertText

                            textAlert.text = alertText

                            textAlert.ellipsize = TextUtils.TruncateAt.MARQUEE
                            // A marquee only scrolls while its TextView is selected and
                            // single-line.
                            textAlert.isSelected = true
                            textAlert.isSingleLine = true
                            textAlert.visibility = View.VISIBLE
                            textAlert.setOnClickListener {
                                showAlertDialog(this@BaseCardWeatherAlert, frameAlerts.context, data)
                            }
                        }
                    }
                }
            }
        } else {
            frameAlerts.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun showAlertDialog(
            baseCardWeatherAlert: BaseCardWeatherAlert,
            context: Context,
            alerts: List<AlertData>
        ) {
            // The title comes from the first alert, and the message joins every description with a
            // blank line. first() throws on an empty list, but render only attaches the click
            // after finding an alert at index 0.
            AlertDialog.Builder(context)
                .setTitle(alerts.first().headline)
                .setMessage(alerts.map { it.description }.joinToString("\n\n"))
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create().show()
        }
    }
}
