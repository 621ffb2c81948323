package com.zalrotra.indices.details

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zalrotra.domain.base.launchSafely

/**
 * Hides the image and runs the premium binding of the fragment.
 */
class IndicesPremiumClickListener(
    private val fragment: IndicesDetailsFragment,
    private val isPremiumVersion: Boolean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.binding.image.visibility = View.GONE

        // The work runs in the fragment's lifecycle scope, so it is cancelled when the fragment is
        // destroyed. The premium flag is fixed when the listener is created.
        fragment.lifecycleScope.launchSafely {
            fragment.bindPremiumBlock(isPremiumVersion)
        }
    }
}
