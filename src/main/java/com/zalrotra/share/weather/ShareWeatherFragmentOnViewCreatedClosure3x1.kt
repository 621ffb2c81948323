package com.zalrotra.share.weather

import android.view.View
import android.widget.TextView
import com.zalrotra.share.TakeScreenshotHelper
import com.zalrotra.weather.R

internal class ShareWeatherFragmentOnViewCreatedClosure3x1(
    val rootView: View,
    val fragment: ShareWeatherFragment
) : suspend () -> Unit {

    override suspend fun invoke() {
        // hide the capture buttons so they are not part of the screenshot
        rootView.findViewById<TextView>(R.id.btnCamera).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.btnPicture).visibility = View.GONE

        // The buttons must be gone before this capture or they would appear in the shared image.
        TakeScreenshotHelper.share(fragment.mainBinding.cardView)
        // The event is logged only when an "arg_source" argument is present.
        fragment.arguments?.getString("arg_source")?.let {
            fragment.gaHelper.logEvent("app_engagement", "onClick", it)
        }

        // close the hosting activity
        fragment.activity?.finish()
    }
}
