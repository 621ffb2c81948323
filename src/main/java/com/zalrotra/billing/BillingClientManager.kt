package com.zalrotra.billing

import androidx.appcompat.app.AppCompatActivity
import com.zalrotra.weatherinterface.purchases.domain.OfferUiConfigs
import kotlinx.coroutines.flow.Flow

/**
 * The app's access to Play Billing: connection, products, the owned purchases and the purchase
 * flow.
 */
interface BillingClientManager {

    /** Connects the billing client; returns once setup has finished, successfully or not. */
    suspend fun startService()

    /** Product details for [productIds] (the configured SKUs when empty), with the best offer of [offers]. */
    suspend fun getAvailableProducts(offers: List<OfferUiConfigs>, productIds: List<String>): List<BillingProduct>

    /** The verified owned purchases; emits only after a query has finished. */
    fun getPurchases(): Flow<List<UserPurchase>>

    /** Fetches, acknowledges and publishes the owned purchases on [getPurchases]. */
    fun queryPurchases(publicApiKey: String)

    /**
     * This returns nothing. Purchases made here are read afterwards through getPurchases.
     */
    fun launchBillingFlow(activity: AppCompatActivity, productId: String, offerId: String?)

    /** Ends the connection; the next [startService] builds a new client. */
    fun killService()

    /** The owned purchases whose signature verifies, subscriptions first. */
    suspend fun fetchPurchases(): List<UserPurchase>
}
