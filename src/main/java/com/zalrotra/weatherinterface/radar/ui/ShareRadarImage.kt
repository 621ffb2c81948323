/*
 * Shares a snapshot of the radar map. It shows a progress dialog, hides the banner and captures
 * the map off the main thread. It then opens the share screen with the location name, the image
 * Uri and a source tag.
 */
package com.zalrotra.weatherinterface.radar.ui

import com.zalrotra.transparentclockweather.R
import android.content.Intent
import android.view.View
import com.zalrotra.share.ShareImageActivity
import com.zalrotra.utilities.DialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RadarActivity.shareRadarImage() {
    val s = resources.getString(R.string.msg_please_wait)
    alertDialog = DialogUtils.showProgressDialog(this@shareRadarImage, s)

    // The banner is hidden before the snapshot is taken and is not shown again here.
    findViewById<View>(R.id.radar_banner).visibility = View.GONE

    // The capture runs on IO, and the function resumes with the Uri afterwards.
    val uri = withContext(Dispatchers.IO) {
        captureMapUri()
    }

    val shareIntent = Intent(this@shareRadarImage, ShareImageActivity::class.java)
    shareIntent.putExtra(
        "arg_location_name",
        myLocation.getLocation(locationIndex).locationName
    )
    shareIntent.putExtra(
        "arg_image_uri",
        uri.toString()
    )
    shareIntent.putExtra("arg_source", "share_radar")
    // The dialog is dismissed just before the share activity starts.
    alertDialog?.dismiss()
    startActivity(shareIntent)
}
