package com.zalrotra.billing

/**
 * A purchase's state. Declared in the order of the values of
 * [com.android.billingclient.api.Purchase.PurchaseState] (0, 1, 2), since it is mapped by ordinal.
 */
enum class PurchaseState {
    /**
     * The order must stay as it is, because values are mapped by ordinal and a change shifts every
     * state after it.
     */
    UNSPECIFIED_STATE,
    PURCHASED,
    PENDING
}
