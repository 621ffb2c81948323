/*
 * Captures the tomorrow screen as an image and opens ShareImageActivity with it. The steps run in
 * this order: a progress dialog appears, ad frames and the toolbar are hidden, and the background
 * switches to main_bg_top. The capture then runs on the IO dispatcher, after which everything is
 * restored, the dialog dismissed and the share screen started. Hiding and restoring bracket the
 * capture so the image omits those views, and restoring also runs after a failed capture because
 * the exception is caught.
 */
package com.zalrotra.tomorrow.ui

import android.content.Intent
import android.view.View
import com.zalrotra.share.ShareImageActivity
import com.zalrotra.share.TakeScreenshotHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.DialogUtils
import com.zalrotra.weatherinterface.WeatherDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FragmentTomorrowForecastShareContentClosure(
    private val fragment: FragmentTomorrowForecast
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Without an attached activity nothing is shown or hidden, so no restore step is needed.
        val activity = fragment.activity ?: return

        val strWait = fragment.getString(R.string.msg_please_wait)
        val dlgProgress = DialogUtils.showProgressDialog(activity, strWait)

        // hide main screen widgets
        if (fragment.appConfig.isAdsEnabled()) {
            // Ads are hidden only when enabled, and the restore step uses the same check, so
            // visibility ends as it began.
            fragment.view?.findViewById<View>(R.id.frmAds)?.visibility = View.GONE
            activity.findViewById<View>(R.id.adLayout1)?.visibility = View.GONE
        }
        activity.findViewById<View>(R.id.toolbar)?.visibility = View.GONE
        fragment.view?.findViewById<View>(R.id.tomorrow_main)?.setBackgroundResource(R.drawable.main_bg_top)

        // get screenshot for background task
        val uri = try {
            // Capture runs off the main thread; any exception becomes a null URI.
            withContext(Dispatchers.IO) {
                TakeScreenshotHelper.captureScreenshot(
                    activity.findViewById(R.id.tomorrow_main),
                    "activity"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        fragment.view?.findViewById<View>(R.id.tomorrow_main)?.setBackgroundResource(R.drawable.main_bg)
        // restore hidden elements to main screen
        if (fragment.appConfig.isAdsEnabled()) {
            fragment.view?.findViewById<View>(R.id.frmAds)?.visibility = View.VISIBLE
            activity.findViewById<View>(R.id.adLayout1)?.visibility = View.VISIBLE
        }
        activity.findViewById<View>(R.id.toolbar)?.visibility = View.VISIBLE

        dlgProgress?.dismiss()
        // On a failed capture the views are already restored and no share screen opens.
        if (uri == null) return

        val shareIntent = Intent(fragment.requireContext(), ShareImageActivity::class.java)
        shareIntent.putExtra(
            "arg_location_name",
            (activity as WeatherDetailActivity).toolbar.title
        )
        shareIntent.putExtra("arg_image_uri", uri.toString())
        shareIntent.putExtra("arg_source", "share_tomorrow")
        fragment.requireActivity().startActivity(shareIntent)
    }
}
