package com.zalrotra.transparentclockweather.skinning.weatherbackgrounds.preview.ui

import android.view.View
import android.widget.Toast
import com.zalrotra.transparentclockweather.R
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * The trial button's click on the preview screen: shows the rewarded ad loaded in onCreate, or
 * tells the user to try again when no ad has been created.
 */
class TrialButtonClickCoroutine(
    private val activity: PreviewThemeActivity,
    private val view: View
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val ad = activity.adController
        // adController stays null until an ad is created. A tap before then only shows the toast
        // and logs no engagement event.
        if (ad == null) {
            Timber.d("[pta] no rewarded ad to show")
            Toast.makeText(view.context, R.string.preview_theme_ad_not_ready, Toast.LENGTH_SHORT).show()
            return
        }
        // The event is logged only on the path where an ad is shown.
        activity.gaHelper.logEvent("ca_app_engagement", "premium_animation_trial", "watch ad click")
        ad.show()
    }
}
