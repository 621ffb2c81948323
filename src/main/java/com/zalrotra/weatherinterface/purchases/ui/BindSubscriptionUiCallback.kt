package com.zalrotra.weatherinterface.purchases.ui

import com.zalrotra.billing.BillingProduct

/**
 * Called with the product of the period card the user taps; makes it the selected period.
 */
class BindSubscriptionUiCallback(
    private val activity: PremiumActivity
) : (BillingProduct) -> Unit {
    override fun invoke(product: BillingProduct) {
        // This only changes the selected period; no purchase starts here.
        activity.viewModel.selectPeriod(product)
    }
}
