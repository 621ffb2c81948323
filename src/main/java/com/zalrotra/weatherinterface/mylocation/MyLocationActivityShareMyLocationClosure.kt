/*
 * Takes a screenshot through MyLocationActivity.takeScreenshot, then starts ShareImageActivity.
 * The intent carries the image URI as a string, the name of stored location 0 and a fixed source
 * tag. The screenshot must finish first because its URI is one of the extras.
 */
package com.zalrotra.weatherinterface.mylocation

import android.content.Intent
import com.zalrotra.share.ShareImageActivity

/**
 * Shares my location
 */
internal class MyLocationActivityShareMyLocationClosure(
    private val activity: MyLocationActivity
) : suspend () -> Unit {

    override suspend fun invoke() {
        val screenshotUri = MyLocationActivity.takeScreenshot(activity)
        val shareImageIntent = Intent(activity, ShareImageActivity::class.java)
        shareImageIntent.putExtra("arg_location_name", activity.myLocation.getLocation(0).locationName)
        shareImageIntent.putExtra("arg_image_uri", screenshotUri.toString())
        shareImageIntent.putExtra("arg_source", "share_my_location")
        activity.startActivity(shareImageIntent)
    }
}
