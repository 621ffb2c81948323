package com.zalrotra.weatherinterface.purchases.ui

import com.zalrotra.billing.BillingProduct
import com.zalrotra.billing.PurchasePhase
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The recurring phase of a subscription, billed after any trial or introductory phases; null for a
 * one-time product, which has no billing period.
 */
val BillingProduct.subscriptionPhase: PurchasePhase?
    get() = phases.lastOrNull()?.takeIf { it.subscriptionMonths > 0 }

/**
 * The first paid phase: the introductory price when the offer has one, otherwise the recurring
 * price.
 */
val BillingProduct.pricePhase: PurchasePhase
    get() = phases.firstOrNull { !it.hasTrial } ?: basePhase

/**
 * How much cheaper per month the introductory price is than the recurring price, in whole percent
 * (e.g. 4.99 a year, then 9.99 a year gives 50); null when there is no cheaper introductory phase.
 */
val BillingProduct.discountPercent: Int?
    get() {
        val recurring = subscriptionPhase ?: return null
        val intro = pricePhase
        // With no introductory phase there is nothing to compare. A free recurring price would
        // make the monthly ratio divide by zero.
        if (intro == recurring || recurring.totalPrice <= 0.0) return null
        // max(1, ...) covers phases with no months. For example, intro 2.99 for 1 month against
        // 29.99 for 12 months (about 2.50 a month) gives about -20, so the result is null.
        val introMonthly = intro.totalPrice / max(1, intro.subscriptionMonths)
        val recurringMonthly = recurring.totalPrice / max(1, recurring.subscriptionMonths)
        return ((1 - introMonthly / recurringMonthly) * 100).roundToInt().takeIf { it > 0 }
    }
