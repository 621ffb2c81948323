/*
 * Drives a remove-ads subscription popup by combining two flows. A one-shot flow loads the popup
 * configs and the monthly and yearly subscription products. A second flow holds an intent that
 * stays null until a matching purchase is seen. The resulting uiState starts as LOADING, then
 * becomes SHOW, ERROR when no products came back, or SUBSCRIBED with the intent for the forecast
 * screen. The Activity-taking launchBillingFlow starts watching purchases before it opens the
 * store flow; on a match it logs analytics, marks the user ad-free and publishes the intent.
 */
package com.zalrotra.ads

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.billing.BillingClientManager
import com.zalrotra.billing.BillingClientManagerImpl
import com.zalrotra.billing.PurchaseState
import com.zalrotra.domain.base.getDataOrNull
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.WeatherForecastActivity
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class RemoveAdsPopupViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    private val appConfig: AppConfig,
    private val iabUtils: IABUtils,
    private val savedStateHandle: SavedStateHandle,
    prefs: Prefs,
    private val gaHelper: GaHelper,
    private val adHelper: AdHelper,
    private val uiConfigsUseCase: GetRemoveAdsPopupUiConfigsUseCase,
    billingClientManager: BillingClientManagerImpl
) : ViewModel() {

    /**
     * Stored as the interface type, so the rest of the class uses only BillingClientManager
     * members.
     */
    private val billingClientManager: BillingClientManager = billingClientManager

    /**
     * Null until a qualifying purchase is seen; any non-null value switches uiState to SUBSCRIBED.
     */
    private val intentFlow = MutableStateFlow<Intent?>(null)

    private val showFlow = flow {
        // Configs are required: if the use case returns no data, this throws before the billing
        // service is started.
        val productDetails = uiConfigsUseCase(Unit).getDataOrNull()!!
        // Started before the product query; the onCompletion step of uiState pairs it with
        // killService.
        billingClientManager.startService()
        val subs = billingClientManager.getAvailableProducts(
            offers = listOf(),
            productIds = listOf(appConfig.removeAdsMonthlySku(), appConfig.removeAdsYearlySku())
        ).sortedBy {
            Timber.Forest.d("[iab] got available purchases")
            // Sorts ascending by subscription length, so products of 12 and 1 months come out as
            // [1, 12].
            it.basePhase.subscriptionMonths
        }
        emit(RemoveAdsPopupUiState.SHOW(productDetails, subs))
    }

    /**
     * combine emits nothing until showFlow's single value arrives; after that, each change of
     * intentFlow re-evaluates the state.
     */
    val uiState: StateFlow<RemoveAdsPopupUiState> =
        showFlow.combine(intentFlow) { show, subscribed ->
            if (subscribed != null) {
                RemoveAdsPopupUiState.SUBSCRIBED(subscribed)
            } else {
                // No products returned for either SKU means no plan can be offered, so the popup
                // shows ERROR.
                if (show.purchases.isEmpty()) {
                    RemoveAdsPopupUiState.ERROR
                } else {
                    RemoveAdsPopupUiState.SHOW(show.configs, show.purchases)
                }
            }
        }.onCompletion {
            // intentFlow never completes, so this runs only on cancellation, 5000 ms after the
            // last collector leaves; a later collector re-runs showFlow and starts the service
            // again.
            billingClientManager.killService()
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            RemoveAdsPopupUiState.LOADING
        )

    /** Starts the store's purchase flow for [productId] and watches for its purchase. */
    fun launchBillingFlow(activity: AppCompatActivity, productId: String, offerId: String?) {
        // Starts collecting purchases before the store UI opens, so a purchase that completes
        // quickly is still seen; each call adds another collector in viewModelScope.
        launchBillingFlow(offerId, productId)
        billingClientManager.launchBillingFlow(activity, productId, offerId)
    }

    fun launchBillingFlow(
        offerId: String?,
        sku: String
    ) {
        viewModelScope.launch {
            billingClientManager.getPurchases().collect {
                // Only a PURCHASED entry containing the requested SKU unlocks the block below;
                // pending purchases are ignored.
                val isSubscribed = it.any { p ->
                    p.purchaseState == PurchaseState.PURCHASED && p.skus.contains(sku)
                }

                if (isSubscribed) {
                    // Read from the saved state at purchase time; it may be null, and it is still
                    // logged as-is.
                    val source = savedStateHandle.get<String>("source_action")
                    // Walks every returned purchase, not only the matching one, so any remove-ads
                    // SKU in the list is logged and applied.
                    for (purchase in it) {
                        purchase.skus.forEach { pSku ->
                            if (pSku == appConfig.removeAdsMonthlySku()) {
                                gaHelper.logEvent(
                                    "iap_remove_ads_sub_1m", "source",
                                    source
                                )
                                // The offer id goes in a separate event with the same name, sent
                                // only when an offer was chosen.
                                if (offerId != null) {
                                    gaHelper.logEvent(
                                        "iap_remove_ads_sub_1m", "offer_id",
                                        offerId
                                    )
                                }
                            } else if (pSku == appConfig.removeAdsYearlySku()) {
                                gaHelper.logEvent(
                                    "iap_remove_ads_sub_12m", "source",
                                    source
                                )
                                if (offerId != null) {
                                    gaHelper.logEvent(
                                        "iap_remove_ads_sub_12m",
                                        "offer_id", offerId
                                    )
                                }
                            }

                            // update preferences and the purchase flow
                            if (pSku == appConfig.removeAdsMonthlySku() ||
                                pSku == appConfig.removeAdsYearlySku()
                            ) {
                                gaHelper.logEvent(
                                    "remove_ads_popup", "action",
                                    "success"
                                )
                                // The ad-free flag is set in memory, in preferences and through
                                // AdHelper, so the current session and later launches both see it.
                                iabUtils.hasAdFreeSubscription = true
                                iabUtils.prefs.putBoolean(
                                    "key_ad_free_subscription",
                                    true
                                )

                                adHelper.setAdFree(context, true)

                                val outIntent = Intent(context, WeatherForecastActivity::class.java)
                                // Assigning a new Intent pushes SUBSCRIBED through uiState, and
                                // the UI can then open the forecast screen.
                                intentFlow.value = outIntent
                            }
                        }
                    }
                }
            }
        }
    }

}
