/*
 * Holds one purchase's identifiers, token, signature, state and renewal flags as a plain record
 * with value equality.
 */
package com.zalrotra.billing

data class UserPurchase(
    val orderId: String,
    val packageName: String,
    val skus: List<String>,
    val purchaseToken: String,
    val signature: String,
    val purchaseState: PurchaseState,
    val purchaseTime: Long,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean,
    val isSubscription: Boolean
)
