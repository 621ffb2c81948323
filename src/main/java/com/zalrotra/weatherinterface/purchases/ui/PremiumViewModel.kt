package com.zalrotra.weatherinterface.purchases.ui

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.billing.BillingClientManager
import com.zalrotra.billing.BillingProduct
import com.zalrotra.billing.PurchaseState
import com.zalrotra.billing.UserPurchase
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.weatherinterface.WeatherForecastActivity
import com.zalrotra.weatherinterface.purchases.domain.OfferUiConfigs
import com.zalrotra.weatherinterface.purchases.domain.PremiumOfferSerialization
import com.zalrotra.weatherinterface.purchases.domain.parseStyle
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Loads the premium screen's style (remote config, with a built-in default), the running offers
 * and the premium subscriptions the store offers, and starts purchases. Premium is only ever set
 * from the verified purchases billing reports.
 */
@HiltViewModel
class PremiumViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val savedStateHandle: SavedStateHandle,
    private val appConfig: AppConfig,
    private val iabUtils: IABUtils,
    private val rcHelper: RcHelper,
    private val gaHelper: GaHelper,
    private val billingClientManager: BillingClientManager,
) : ViewModel() {

    /**
     * Because this is a getter, the SKUs are read from AppConfig on every use.
     */
    private val premiumSkus: List<String>
        get() = listOf(
            appConfig.getPremiumMonthlySku(),
            appConfig.getPremiumQuarterlySku(),
            appConfig.getPremiumYearlySku(),
        )

    private val _productDetails = MutableStateFlow<List<BillingProduct>?>(null)

    /** The products on offer; null until the store has answered. */
    val productDetails: StateFlow<List<BillingProduct>?> = _productDetails

    private val _selectedPeriod = MutableStateFlow<SubscriptionPeriod?>(null)

    /** The period picked on the cards; starts at the style's preselected month count. */
    val selectedPeriod: StateFlow<SubscriptionPeriod?> = _selectedPeriod

    /**
     * This becomes non-null only in onPurchases and is never cleared, so SUBSCRIBED is final.
     */
    private val subscribedIntent = MutableStateFlow<Intent?>(null)

    /**
     * combine emits only after this has emitted once. A purchase verified during the load
     * therefore shows as SUBSCRIBED only when the load ends. The load itself runs once, on the
     * first collection of uiState.
     */
    private val showFlow = flow {
        emit(loadShowState())
    }

    /**
     * LOADING until the style and products are in, then SHOW (ERROR when the style cannot be read
     * or the store has none of the products), and SUBSCRIBED once a premium purchase is verified.
     */
    val uiState: StateFlow<SubscriptionUiState> =
        showFlow.combine(subscribedIntent) { show, intent ->
            if (intent != null) SubscriptionUiState.SUBSCRIBED(intent) else show
        }.stateIn(viewModelScope, SharingStarted.Lazily, SubscriptionUiState.LOADING)

    /**
     * This starts with the view model rather than with uiState, so purchases are checked before
     * the screen collects.
     */
    init {
        // Emits after each purchase query, e.g. the one billing runs when a purchase completes.
        viewModelScope.launch {
            billingClientManager.getPurchases().collect { onPurchases(it) }
        }
    }

    private suspend fun loadShowState(): SubscriptionUiState {
        return try {
            val remote = rcHelper.getRemoteConfig()
            // A blank value parses as an empty list; orEmpty covers a JSON null.
            val offers = Gson().fromJson<List<PremiumOfferSerialization>>(
                remote.getString(KEY_OFFERS).ifBlank { "[]" },
                object : TypeToken<List<PremiumOfferSerialization>>() {}.type
            ).orEmpty()
            // For example, " a, ,b " gives [a, b]; a blank value gives an empty list.
            val offerKeys = remote.getString(KEY_OFFER_KEYS).split(',').map { it.trim() }.filter { it.isNotEmpty() }
            val configs = parseStyle(context, remote.getString(KEY_STYLE).ifBlank { DEFAULT_STYLE }, offerKeys, offers)

            // Billing is started before products are queried.
            billingClientManager.startService()
            val offerConfigs = configs.offers.filterIsInstance<OfferUiConfigs>()
            // distinct drops a product that is both a premium SKU and an offer product, so it is
            // queried once.
            val productIds = (premiumSkus + offerConfigs.flatMap { it.productIds }).distinct()
            // Entries that are not Int are ignored. An empty list lets every period through.
            val visibleMonths = configs.visiblePeriods.filterIsInstance<Int>()
            // Only subscriptions of visible periods are kept, shortest first; for example, 12, 1
            // and 3 months become 1, 3 and 12.
            val products = billingClientManager.getAvailableProducts(offerConfigs, productIds)
                .filter { it.productType == BillingClient.ProductType.SUBS }
                .filter { visibleMonths.isEmpty() || it.basePhase.subscriptionMonths in visibleMonths }
                .sortedBy { it.basePhase.subscriptionMonths }
            // Having no product left is an error even when the style loaded.
            if (products.isEmpty()) {
                Timber.d("[iab] [premium] no products available")
                return SubscriptionUiState.ERROR
            }
            // This is set before SHOW so that launchPurchase can find the product's offer.
            _productDetails.value = products
            // The preselected product is the one matching optionPreselectSelectedMonth; otherwise
            // it is the last one, which is the longest period after sorting.
            val preselected = products.firstOrNull {
                it.basePhase.subscriptionMonths == configs.optionPreselectSelectedMonth
            } ?: products.last()
            selectPeriod(preselected)
            // A product that got the store offer of a running offer config shows that offer alone.
            val offerId = products.firstNotNullOfOrNull { product ->
                product.offerId?.takeIf { id -> offerConfigs.any { it.offerId == id } }
            }
            SubscriptionUiState.SHOW(offerId, products, configs)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not turned into ERROR by the catch below.
            throw e
        } catch (e: Exception) {
            Timber.e(e, "[iab] [premium] unable to load the premium screen")
            SubscriptionUiState.ERROR
        }
    }

    /** Makes [product]'s billing period the selected one. */
    fun selectPeriod(product: BillingProduct) {
        // This uses the base phase's month count, the same value the list is filtered and sorted
        // by.
        _selectedPeriod.value = SubscriptionPeriod(product.basePhase.subscriptionMonths, product)
    }

    /**
     * Opens the store's purchase dialog for [productId] with the offer it was loaded with; the
     * result arrives through the purchases billing reports.
     */
    fun launchPurchase(activity: AppCompatActivity, productId: String, productType: String) {
        // This is null before products load or when the id and type pair is not among them;
        // billing then gets no offer id.
        val product = _productDetails.value?.firstOrNull {
            it.productId == productId && it.productType == productType
        }
        billingClientManager.launchBillingFlow(activity, productId, product?.offerId)
    }

    private fun onPurchases(purchases: List<UserPurchase>) {
        // Once subscribed, later reports are ignored, so the event is logged and the intent set
        // only once.
        if (subscribedIntent.value != null) return
        // The NC SKU also counts as premium, though it is not among the products shown.
        val skus = premiumSkus + appConfig.getPremiumNcSku()
        val purchased = purchases.filter { purchase ->
            purchase.purchaseState == PurchaseState.PURCHASED && purchase.skus.any { it in skus }
        }
        if (purchased.isEmpty()) return
        Timber.d("[iab] [premium] premium purchase verified: %s", purchased.flatMap { it.skus })
        // This is set only after a purchase in PURCHASED state for a premium SKU.
        iabUtils.isPremium = true
        gaHelper.logEvent(
            "subscribe_premium", "source",
            savedStateHandle.get<String>("source_action") ?: savedStateHandle.get<String>("source")
        )
        // Setting this switches uiState to SUBSCRIBED with the forecast intent.
        subscribedIntent.value = Intent(context, WeatherForecastActivity::class.java)
    }

    private companion object {
        /** The screen's style as JSON (see SubscriptionUiConfigsSerializable). */
        const val KEY_STYLE = "premium_subscription_style"
        /** The limited-time offers as a JSON array (see PremiumOfferSerialization). */
        const val KEY_OFFERS = "premium_offers"
        /** Comma-separated offer keys that may run, e.g. "black-friday,christmas". */
        const val KEY_OFFER_KEYS = "premium_offer_keys"

        /** Used while remote config has no style: the period cards layout, in blue and amber. */
        val DEFAULT_STYLE = """
            {
              "layoutId": "activity_premium_layout_3",
              "btnCloseColor": "#FFFFFF",
              "showTitleOverHeader": false,
              "titleTextColor": "#FFFFFF",
              "titleTextResource": "premium_title",
              "subTitleTextColor": "#FFFFFF",
              "bulletColor": "#FFC107",
              "checkIconColor": "#FFC107",
              "linkColor": "#90CAF9",
              "featuresTextColor": "#FFFFFF",
              "backgroundColor": "#0D47A1",
              "backgroundMiddleColor": "",
              "backgroundStartColor": "#1565C0",
              "legalTextColor": "#B3FFFFFF",
              "btnSubscribeTextOption": "continue",
              "btnSubscribeBackgroundColor": "#FFC107",
              "btnSubscribeBorderWidth": 0,
              "btnSubscribeCornerRadius": 24,
              "btnSubscribeBorderColor": "#FFC107",
              "btnSubscribeTextColor": "#000000",
              "btnSubscribeTextResource": "premium_continue",
              "optionTextColor": "#FFFFFF",
              "optionFreeTrialTextColor": "#FFC107",
              "optionBorderColor": "#80FFFFFF",
              "optionBorderWidth": 1,
              "optionBackgroundColor": "#0D47A1",
              "optionBackgroundStartColor": "#1565C0",
              "optionShowNumberingTitles": false,
              "featuredOptionTextColor": "#000000",
              "featuredOptionFreeTrialTextColor": "#000000",
              "featuredOptionBackgroundColor": "#FFC107",
              "featuredOptionBackgroundStartColor": "#FFD54F",
              "featuredOptionBorderColor": "#FFC107",
              "featuredOptionBorderWidth": 2,
              "savingsTextColor": "#000000",
              "savingsBackgroundColor": "#FFFFFF",
              "savingsBorderColor": "#FFC107",
              "savingsBorderWidth": 1,
              "savingPercentage": 1,
              "savingMonthsDisplay": 12,
              "visiblePeriods": [1, 3, 12],
              "optionPreselectSelectedMonth": 12,
              "imageUrl": null,
              "showCarouselIndicators": false
            }
        """.trimIndent()
    }
}
