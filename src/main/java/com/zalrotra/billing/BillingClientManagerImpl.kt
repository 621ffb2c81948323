/*
 * Wraps a Play Billing client behind BillingClientManager, covering connection, product lookup,
 * purchase flow launch and owned-purchase sync. startService must run first, since every other
 * call goes through the lazily built client. getAvailableProducts caches the raw product details
 * in productDetailsFlow, and launchBillingFlow later reads that cache, so products must be loaded
 * before a purchase can start. Completed purchases reach the listener, which triggers
 * queryPurchases: it fetches SUBS and INAPP purchases, drops any whose signature fails,
 * acknowledges the rest and publishes them to purchasesFlow for getPurchases collectors.
 */
package com.zalrotra.billing

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.zalrotra.domain.base.launchOn
import com.zalrotra.weatherinterface.purchases.domain.OfferUiConfigs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException
import kotlin.coroutines.resume

class BillingClientManagerImpl(
    private val context: Context,
    private val skus: List<String>,
    private val publicApiKey: String,
    private val coroutineScope: CoroutineScope,
) : BillingClientManager {

    /**
     * Built or rebuilt only in startService; any other method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var client: BillingClient

    /**
     * Starts as null so that getPurchases, which filters nulls out, emits nothing until the first
     * fetch has finished, rather than reporting an empty list too early.
     */
    private val purchasesFlow = MutableStateFlow<List<UserPurchase>?>(null)
    private val purchases = purchasesFlow.filterNotNull()

    /**
     * Called by the billing library after a purchase flow; a successful, non-empty update triggers
     * a full re-fetch instead of using the delivered list, so SUBS and INAPP are both refreshed
     * and signature-checked.
     */
    private val listener = PurchasesUpdatedListener { billingResult, purchases ->
        Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] $billingResult $purchases")
        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty() ->
                queryPurchases(publicApiKey)

            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                Timber.tag(BILLING_DOMAIN).d("[iab] onPurchasesUpdated() - user cancelled the purchase flow - skipping")
            }

            else -> {
                Timber.tag(BILLING_DOMAIN).d("[iab] onPurchasesUpdated() got unknown resultCode: ${billingResult.responseCode}")
            }
        }
    }

    /**
     * Holds the INAPP details followed by the SUBS details from the latest getAvailableProducts
     * call; launchBillingFlow reads only the SUBS entries.
     */
    private val productDetailsFlow = MutableStateFlow<List<ProductDetails>>(emptyList())

    /**
     * Resumes once setup finishes with any response code, so returning does not mean the client is
     * ready; later calls check isReady themselves.
     */
    override suspend fun startService() = suspendCancellableCoroutine<Unit> { cont ->
        Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] start service")

        // A client closed by killService cannot reconnect, so a closed or missing one is replaced
        // with a new instance wired to the same listener.
        if (!::client.isInitialized || client.connectionState == BillingClient.ConnectionState.CLOSED) {
            client = BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        }

        if (!client.isReady) {
            Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] start connection...")
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] BillingClient service disconnected")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {
                            Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] BillingClient setup Ok")
                            // The isActive guard stops a resume after the caller has cancelled,
                            // and a second resume, which would throw IllegalStateException.
                            if (cont.isActive) cont.resume(Unit)
                        }

                        else -> {
                            Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] BillingClient setup error: ${billingResult.responseCode} ${billingResult.debugMessage}")
                            if (cont.isActive) cont.resume(Unit)
                        }
                    }
                }
            })
        } else {
            Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] connection is already ready")
            if (cont.isActive) cont.resume(Unit)
        }
    }

    override suspend fun getAvailableProducts(offers: List<OfferUiConfigs>, productIds: List<String>): List<BillingProduct> {
        // An empty productIds list falls back to the skus given to the constructor; empty ids are
        // dropped before each query.
        val inappSkus = if (productIds.isEmpty()) skus else productIds

        val subsDetails = loadProductDetails(BillingClient.ProductType.SUBS, inappSkus.filter { it.isNotEmpty() })
        // The same ids are queried as both INAPP and SUBS; each id matches only under its own
        // type, so the lists are combined with INAPP first.
        productDetailsFlow.value = loadProductDetails(BillingClient.ProductType.INAPP, inappSkus.filter { it.isNotEmpty() }) +
                subsDetails

        return productDetailsFlow.value.mapNotNull { details ->
            val description = details.description
            val productType = details.productType
            val title = details.title
            val productId = details.productId

            // One-time products get a single phase with months set to 0; products with neither
            // one-time nor subscription offers become null and are left out of the result.
            if (details.oneTimePurchaseOfferDetails != null) {
                val offerDetails = details.oneTimePurchaseOfferDetails!!
                val priceMicros = offerDetails.priceAmountMicros
                val days = billingPeriodToDays("")
                val formattedPrice = offerDetails.formattedPrice
                // Micros are divided by one million, e.g. 4990000 micros gives 4.99.
                val phases = listOf(PurchasePhase(formattedPrice, priceMicros / 1E6, days, "", priceMicros, 0))
                val currencySymbol = extractCurrencySymbol(formattedPrice)
                // Records whether the formatted price begins with its currency symbol, so callers
                // can place the symbol on the correct side.
                val hasLeadingCurrencySymbol = formattedPrice.startsWith(extractCurrencySymbol(formattedPrice) ?: "")

                BillingProduct(
                    productId, title, productType, description, offerDetails.priceCurrencyCode,
                    currencySymbol, hasLeadingCurrencySymbol, null, phases
                )
            } else {
                val subscriptionOffers = details.subscriptionOfferDetails
                if (!subscriptionOffers.isNullOrEmpty()) {
                    Timber.d("[offer] sku: $productId")
                    // Keeps the offer ids of every offer config that lists this product, in config
                    // order.
                    val offerIds = offers.filter { it.productIds.contains(productId) }.map { it.offerId }
                    Timber.d("[offer] check for offers: $offerIds")

                    // The first configured id that exists among this product's subscription offers
                    // wins, so config order sets priority.
                    val matchedOfferId = offerIds.firstOrNull { id -> subscriptionOffers.any { it.offerId == id } }
                    var offer = matchedOfferId?.let { id -> subscriptionOffers.firstOrNull { it.offerId == id } }
                    if (offer != null) {
                        Timber.d("[offer] ${offer.offerId} has been found with ${offer.pricingPhases.pricingPhaseList.size} phases")
                    } else {
                        Timber.d("[offer] No offer found")
                    }

                    // fall back to a trial base plan, then to the base plan without any offer
                    if (offer == null) {
                        offer = subscriptionOffers.firstOrNull { listOf("free-trial", "freetrial").contains(it.offerId) }
                        if (offer != null) {
                            Timber.d("[offer] base plan with trial has been found")
                        }
                    }
                    if (offer == null) {
                        // A null offerId marks the base plan itself; first throws
                        // NoSuchElementException if the product has no such entry.
                        offer = subscriptionOffers.first { it.offerId == null }
                        Timber.d("[offer] base plan with no any offer has been found")
                    }

                    val phases = offer!!.pricingPhases.pricingPhaseList
                    val offerId = offer.offerId
                    // Currency code and symbol come from the last phase, the recurring price after
                    // any trial or intro phases; e.g. a free P1W phase followed by a paid P1Y
                    // phase uses the yearly price.
                    val priceCurrencyCode = phases.last().priceCurrencyCode
                    val currencySymbol = extractCurrencySymbol(phases.last().formattedPrice)
                    val lastFormattedPrice = phases.last().formattedPrice
                    val hasLeadingCurrencySymbol = lastFormattedPrice.startsWith(extractCurrencySymbol(lastFormattedPrice) ?: "")

                    val purchasePhases = phases.map { phase ->
                        val billingPeriod = phase.billingPeriod
                        // Days are filled in only for free phases such as trials; paid phases
                        // carry 0.
                        val days = if (phase.priceAmountMicros == 0L) billingPeriodToDays(billingPeriod) else 0
                        val priceMicros = phase.priceAmountMicros
                        // number of months in the billing period, years converted to months
                        var months = try {
                            // Strips every non-digit, so "P3M" becomes 3 and "P1Y" becomes 1; a
                            // period with no digits throws NumberFormatException and defaults to
                            // 1.
                            Regex("\\D+").replace(billingPeriod, "").toInt()
                        } catch (e: NumberFormatException) {
                            1
                        }
                        // Yearly periods are scaled to months, so "P1Y" ends up as 12.
                        if (billingPeriod.endsWith("Y")) {
                            months *= 12
                        }
                        PurchasePhase(phase.formattedPrice, priceMicros / 1E6, days, billingPeriod, priceMicros, months)
                    }

                    BillingProduct(
                        productId, title, productType, description, priceCurrencyCode,
                        currencySymbol, hasLeadingCurrencySymbol, offerId, purchasePhases
                    )
                } else {
                    null
                }
            }
        }
    }

    override fun getPurchases(): Flow<List<UserPurchase>> = purchases

    override fun queryPurchases(publicApiKey: String) {
        // Runs on the IO dispatcher in the given scope; the fetch, the acknowledgements and the
        // publish happen in order, so subscribers see the list only after every unacknowledged
        // token has been sent.
        coroutineScope.launchOn(Dispatchers.IO) {
            val purchases = fetchPurchases()
            acknowledgePurchases(purchases)
            // Purchases are taken from the list fetched before acknowledging, so their
            // isAcknowledged flags keep the values from that fetch.
            purchasesFlow.value = purchases
        }
    }

    private suspend fun acknowledgePurchases(purchases: List<UserPurchase>) {
        // Only unacknowledged purchases are sent; each token is acknowledged one at a time, and a
        // failed result is logged and does not stop the loop.
        val tokens = purchases.filter { !it.isAcknowledged }.map { it.purchaseToken }
        Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] ${tokens.size} Purchase(s) will be acknowledged")
        for (token in tokens) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
            val result = client.acknowledgePurchase(params)
            Timber.tag(BILLING_DOMAIN).d("[iab] acknowledgePurchase: ${result.responseCode} ${result.debugMessage}")
        }
    }

    override fun launchBillingFlow(activity: AppCompatActivity, productId: String, offerId: String?) {
        // Only SUBS details from the last getAvailableProducts call are used, so a one-time
        // product or a product not yet loaded yields an empty list and the method returns early.
        val productList: MutableList<BillingFlowParams.ProductDetailsParams> = productDetailsFlow.value
            .filter { it.productId == productId && it.productType == BillingClient.ProductType.SUBS }
            .map { productDetails ->
                BillingFlowParams.ProductDetailsParams.newBuilder().apply {
                    setProductDetails(productDetails)

                    if (productDetails.subscriptionOfferDetails != null) {
                        // An offer token is set only when an offer with exactly this offerId
                        // exists; otherwise no token is set.
                        val offer = productDetails.subscriptionOfferDetails?.firstOrNull { it.offerId == offerId }
                        offer?.let { setOfferToken(it.offerToken) }
                    }
                }.build()
            }.toMutableList()

        // Not-ready and not-found cases only log and return, so the caller gets no signal that
        // nothing was launched.
        if (!client.isReady) {
            Timber.tag(BILLING_DOMAIN).w("[iab] launchBillingFlow: BillingClient is not ready")
            return
        }

        if (productList.isEmpty()) {
            Timber.tag(BILLING_DOMAIN).e("[iab] launchBillingFlow: sku: $productId not found")
            return
        }

        Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] launchBillingFlow: sku: $productId")

        val flowParamsBuilder = BillingFlowParams.newBuilder().apply {
            setIsOfferPersonalized(true)
            setProductDetailsParamsList(productList)
        }

        // The result covers only launching the flow; the purchase outcome arrives later through
        // the listener.
        val billingResult = client.launchBillingFlow(activity, flowParamsBuilder.build())
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] launchBillingFlow: BillingResponse $responseCode $debugMessage")
    }

    override fun killService() {
        Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] kill service")
        // Ends the connection only when it is ready, leaving the client closed so the next
        // startService builds a new one.
        if (::client.isInitialized && client.isReady) {
            Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] BillingClient can only be used once -- closing connection")
            client.endConnection()
        }
    }

    /**
     * SUBS are queried before INAPP; the map keeps insertion order, so the flattened result lists
     * subscriptions first.
     */
    override suspend fun fetchPurchases(): List<UserPurchase> {
        val allPurchasesResult = mutableMapOf<String, List<Purchase>>()

        val subsResult = client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        )

        val inAppResult = client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        )

        allPurchasesResult[BillingClient.ProductType.SUBS] = subsResult.purchasesList
        allPurchasesResult[BillingClient.ProductType.INAPP] = inAppResult.purchasesList

        val allPurchases = allPurchasesResult.mapValues { (productType, purchases) ->
            purchases.mapNotNull { purchase ->
                if (verifyValidSignature(publicApiKey, purchase.originalJson, purchase.signature)) {
                    parsePurchase(purchase, productType)
                } else {
                    null
                }
            }
        }

        return allPurchases.values.flatten()
    }

    private fun parsePurchase(purchase: Purchase, productType: String): UserPurchase {
        val orderId = purchase.orderId.orEmpty()
        val packageName = purchase.packageName
        val products = purchase.products
        val purchaseToken = purchase.purchaseToken
        val signature = purchase.signature
        // Maps the library's integer state to the PurchaseState entry with the same ordinal; any
        // number without a matching entry becomes UNSPECIFIED_STATE.
        val purchaseState: PurchaseState = PurchaseState.entries.find { state ->
            state.ordinal == purchase.purchaseState
        } ?: PurchaseState.UNSPECIFIED_STATE

        val purchaseTime = purchase.purchaseTime
        val isAcknowledged: Boolean = purchase.isAcknowledged
        val isAutoRenewing = purchase.isAutoRenewing
        // Whether a purchase counts as a subscription comes from which query returned it, not from
        // the purchase data.
        val isSub = productType == BillingClient.ProductType.SUBS

        return UserPurchase(
            orderId, packageName, products, purchaseToken, signature, purchaseState, purchaseTime,
            isAcknowledged, isAutoRenewing, isSub
        )
    }

    /**
     * Every response other than OK, including an OK with a null list, comes back as an empty list,
     * so callers cannot tell a failure from a product set with no matches.
     */
    suspend fun loadProductDetails(productType: String, skuIds: List<String>): List<ProductDetails> {
        Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] querySkuDetails sks: $skuIds")

        val queryBuilder = QueryProductDetailsParams.newBuilder()
        queryBuilder.setProductList(skuIds.map { sku ->
            QueryProductDetailsParams.Product.newBuilder()
                .apply {
                    setProductId(sku)
                    setProductType(productType)
                }
                .build()
        })

        Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] querySkuDetailsAsync")
        val result = client.queryProductDetails(queryBuilder.build())
        val responseCode = result.billingResult.responseCode
        val debugMessage = result.billingResult.debugMessage

        return when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Timber.tag(BILLING_DOMAIN).d("[iab] onSkuDetailsResponse: $debugMessage")
                val productDetailsList = result.productDetailsList
                if (productDetailsList == null) {
                    Timber.tag(BILLING_DOMAIN).d("[bcm] [iab] onSkuDetailsResponse: null SkuDetails list")
                    emptyList()
                } else {
                    Timber.tag(BILLING_DOMAIN).d("[iab] onSkuDetailsResponse: count " + productDetailsList.size)
                    productDetailsList
                }
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.ERROR -> {
                Timber.tag(BILLING_DOMAIN).d("[iab] onSkuDetailsResponse: $responseCode $debugMessage")
                emptyList()
            }

            // Codes here are logged at info level rather than debug; all of them still produce an
            // empty list.
            BillingClient.BillingResponseCode.USER_CANCELED,
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Timber.tag(BILLING_DOMAIN).i("[iab] onSkuDetailsResponse: $responseCode $debugMessage")
                emptyList()
            }

            else -> emptyList()
        }
    }

    /**
     * Runs the check on the IO dispatcher; an IOException counts as an invalid signature, while
     * other exceptions reach the caller.
     */
    suspend fun verifyValidSignature(base64PublicKey: String, signedData: String, signature: String): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                checkSignature(base64PublicKey, signedData, signature)
            }
        } catch (e: IOException) {
            Timber.d("[iab] Got an exception trying to validate a purchase: %s", e)
            false
        }
    }

    companion object {
        private const val BILLING_DOMAIN = "BILLING"
    }
}
