package com.zalrotra.weatherinterface.purchases.ui

import android.content.Intent
import com.zalrotra.billing.BillingProduct
import com.zalrotra.weatherinterface.purchases.domain.SubscriptionUiConfigs

/**
 * The states of the premium screen. [SHOW] carries the products to offer, the screen's style and,
 * when a running offer matches one of the products, that offer's id (which selects the
 * single-offer layout).
 */
sealed interface SubscriptionUiState {
    object LOADING : SubscriptionUiState
    object ERROR : SubscriptionUiState
    /**
     * A data class, so SHOW states with equal offer, products and configs are equal; a null
     * offerId means no offer matched, giving the regular layout.
     */
    data class SHOW(
        val offerId: String?,
        val products: List<BillingProduct>,
        val configs: SubscriptionUiConfigs,
    ) : SubscriptionUiState
    /** A premium purchase went through; [intent] is the screen to continue with. */
    data class SUBSCRIBED(
        val intent: Intent,
    ) : SubscriptionUiState
}
