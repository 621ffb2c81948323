package com.zalrotra.share

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Buttons of the share screen: mode 0 shares the card and closes the screen, any other mode just
 * closes it.
 */
class ShareImageClickListener(
    private val activity: ShareImageActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            // Runs in the activity's scope and is cancelled if the activity is destroyed first.
            0 -> activity.lifecycleScope.launch {
                ShareImageActivityOnCreateClosure3x1(activity).invoke()
            }
            else -> activity.finish()
        }
    }
}
