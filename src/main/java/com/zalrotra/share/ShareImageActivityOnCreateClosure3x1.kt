/*
 * Shares the card view as an image, logs a click event tagged with the arg_source extra, then
 * finishes the activity.
 */
package com.zalrotra.share

internal class ShareImageActivityOnCreateClosure3x1(private val activity: ShareImageActivity) : suspend () -> Unit {
    override suspend fun invoke() = with(activity) {
        TakeScreenshotHelper.share(binding.cardView)
        gaHelper.sendEvent(
            "app_engagement",
            "onClick",
            intent.getStringExtra("arg_source")
        )
        finish()
    }
}
