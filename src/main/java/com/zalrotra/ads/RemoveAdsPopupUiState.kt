/*
 * Possible states of the remove-ads popup: loading, error, products shown with style config, or
 * subscribed, which carries an Intent.
 */
package com.zalrotra.ads

import android.content.Intent
import com.zalrotra.billing.BillingProduct

sealed interface RemoveAdsPopupUiState{
    object LOADING: RemoveAdsPopupUiState
    data class SHOW(
        val configs: AdFreeStyleConfig,
        val purchases: List<BillingProduct?>,
    ): RemoveAdsPopupUiState
    object ERROR: RemoveAdsPopupUiState
    data class SUBSCRIBED(
        val intent: Intent,
    ): RemoveAdsPopupUiState
}
