package com.zalrotra.weatherinterface.purchases.ui

import com.zalrotra.billing.BillingProduct

/**
 * A subscription period picked on the premium screen: [id] is its length in months (1, 3, 12...),
 * [product] the subscription billed for it.
 */
data class SubscriptionPeriod(
    val id: Int,
    val product: BillingProduct,
)
