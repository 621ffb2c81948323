package com.zalrotra.billing

/**
 * phases must not be empty, because basePhase reads the last one and throws NoSuchElementException
 * when there is none.
 */
data class BillingProduct(
    val productId: String,
    val title: String,
    val productType: String,
    val description: String,
    val priceCurrencyCode: String,
    val currencySymbol: String?,
    val hasLeadingCurrencySymbol: Boolean,
    val offerId: String?,
    val phases: List<PurchasePhase>
) {
    /** The first free-trial phase, if the offer has one. */
    val trialPhase: PurchasePhase?
        get() = phases.firstOrNull { it.hasTrial }

    /** The recurring (last) phase: the price paid after any trial or intro phases. */
    val basePhase: PurchasePhase
        get() = phases.last()
}
