/*
 * Handles a screenshot event by showing the ad views again, closing the dialog and opening the
 * share screen with the image URI and location name. Any exception from these steps is logged and
 * not rethrown.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.transparentclockweather.R
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.zalrotra.domain.base.Event
import com.zalrotra.logger.LogHelper
import com.zalrotra.share.ShareImageActivity

internal class AnimatedRadarActivityTakeScreenshotClosure(
    private val activity: AnimatedRadarActivity,
    private val dialog: AlertDialog?,
) : (Event<*>) -> Unit {

    override fun invoke(unitEvent: Event<*>) {
        // Runs only when getContentIfNotHandled returns non-null, but the URI below is read from
        // value.
        if (unitEvent.getContentIfNotHandled() != null) {
            try {
                activity.findViewById<View>(R.id.adContainer).visibility = View.VISIBLE
                activity.findViewById<View>(R.id.adViewBanner).visibility = View.VISIBLE
                dialog?.dismiss()

                activity.startActivity(Intent(activity, ShareImageActivity::class.java).apply {
                    putExtra("arg_location_name", activity.viewModel.location.locationName)
                    putExtra("arg_source", "share_animated")
                    // The string template turns a null value into the text "null".
                    putExtra("arg_image_uri", "${unitEvent.value}")
                })
            } catch (e: Exception) {
                LogHelper.logException(e)
            }
        }
    }
}
