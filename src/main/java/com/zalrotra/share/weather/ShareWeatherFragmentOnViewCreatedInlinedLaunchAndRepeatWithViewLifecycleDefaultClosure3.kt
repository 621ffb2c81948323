/*
 * Collects the fragment's current forecast while the view lifecycle is at least minActiveState.
 * Null values are skipped, and each non-null forecast goes to
 * ShareWeatherFragmentOnViewCreatedClosure7x1, together with view, screenDimens and normalFont.
 */
package com.zalrotra.share.weather

import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

class ShareWeatherFragmentOnViewCreatedInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure3(
    internal val lifecycleFragment: Fragment,
    internal val minActiveState: Lifecycle.State,
    internal val fragment: ShareWeatherFragment,
    internal val view: View,
    internal val screenDimens: IntArray,
    internal val normalFont: Typeface
) : suspend () -> Unit {

    override suspend fun invoke() {
        lifecycleFragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState) {
            // With collectLatest, a forecast that arrives while the previous one is still being
            // handled cancels that handling, so only the newest forecast is fully applied.
            fragment.viewModel.currentForecast
                .filterNotNull()
                .collectLatest(
                    ShareWeatherFragmentOnViewCreatedClosure7x1(fragment, view, screenDimens, normalFont)
                )
        }
    }
}
