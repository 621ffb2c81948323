/*
 * Holds one priced purchase phase; trial and yearly flags derive from the constructor values.
 */
package com.zalrotra.billing

data class PurchasePhase(
    val price: String,
    val totalPrice: Double,
    val trialDays: Int,
    val subscriptionPeriod: String,
    val originalPriceAmountMicros: Long,
    val subscriptionMonths: Int
) {
    val hasTrial: Boolean = trialDays > 0
    /**
     * Exact string match only, so "P12M" gives false.
     */
    val isYearly: Boolean = subscriptionPeriod == "P1Y"
}
