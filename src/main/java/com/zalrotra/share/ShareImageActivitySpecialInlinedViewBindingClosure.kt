package com.zalrotra.share

import com.zalrotra.weather.databinding.ShareScreenshotTemplateBinding

/** Inflates the share screen's layout with the activity's own inflater (no parent). */
internal class ShareImageActivitySpecialInlinedViewBindingClosure(
    private val activity: ShareImageActivity
) : () -> ShareScreenshotTemplateBinding {
    /**
     * No parent is passed, so the root stays unattached until the caller sets it as content.
     */
    override fun invoke(): ShareScreenshotTemplateBinding =
        ShareScreenshotTemplateBinding.inflate(activity.layoutInflater)
}
