package com.zalrotra.transparentclockweather.skinning.weatherbackgrounds.preview.ui

import android.app.Activity

/**
 * Marks the activity's result intent as earned by a watched rewarded ad ("user_action" =
 * "watch_ad"), the action the background screen's result callback starts the trial for.
 */
class AdCompletionHandler(private val activity: Activity) : (Unit) -> Unit {

    /**
     * This only tags the intent. The result callback that reads the extra starts the trial.
     */
    override fun invoke(unit: Unit) {
        activity.intent.putExtra("user_action", "watch_ad")
    }
}
