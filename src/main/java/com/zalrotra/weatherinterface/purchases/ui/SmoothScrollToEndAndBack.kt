package com.zalrotra.weatherinterface.purchases.ui

import kotlinx.coroutines.delay

/**
 * Scrolls to the end of the list, pauses briefly, then back to start.
 */
private suspend fun smoothScrollToEndAndBack(activity: PremiumActivity,
                                             itemCount: Int) {
    // A 350 ms delay comes before the scroll to the last item. Expects itemCount ≥ 1, so 5 items
    // target position 4.
    delay(350)
    PremiumActivity.smoothScrollToPosition(activity, itemCount - 1)
    // After a 200 ms pause, the list returns to the first item.
    delay(200)
    PremiumActivity.smoothScrollToPosition(activity, 0)
}
