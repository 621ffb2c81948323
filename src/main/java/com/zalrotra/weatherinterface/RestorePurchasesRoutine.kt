/*
 * Restores purchases by starting the billing service, fetching the user's purchases and mapping
 * each SKU onto the ad-free or premium flag. Both flags start from the stored values and are only
 * ever set to true, so a restore never clears them. After the service is stopped, any change is
 * persisted and applied to ad enablement and reported as true; no change is reported as false.
 */
package com.zalrotra.weatherinterface

import com.zalrotra.billing.UserPurchase
import com.zalrotra.domain.base.Event

suspend fun WeatherForecastViewModel.restorePurchasesRoutine() {
    billingClientManager.startService()
    val purchases: List<UserPurchase> = billingClientManager.fetchPurchases()
    var isAdFree = iabUtils.isAdFree
    var isPremium = iabUtils.isPremium

    purchases.forEach { purchase ->
        purchase.skus.forEach { sku ->
            when (sku) {
                appConfig.firstAdFreeSku() -> isAdFree = true
                appConfig.secondAdFreeSku() -> isAdFree = true
                appConfig.thirdAdFreeSku() -> isAdFree = true
                appConfig.firstPremiumSku() -> isPremium = true
                appConfig.secondPremiumSku() -> isPremium = true
                appConfig.thirdPremiumSku() -> isPremium = true
                appConfig.otherPremiumSku() -> isPremium = true
            }
        }
    }

    billingClientManager.killService()

    // For example, if both flags are stored as false and a premium SKU is found, isPremium becomes
    // true and the else branch runs.
    if (isAdFree == iabUtils.isAdFree && isPremium == iabUtils.isPremium) {
        errorLiveData.postValue(Event(false))
    } else {
        iabUtils.isAdFree = isAdFree
        iabUtils.prefs.setBoolean("key_ad_free_subscription", isAdFree)
        iabUtils.isPremium = isPremium
        iabUtils.prefs.setBoolean("key_premium", isPremium)
        adHelper.setAdsEnabled(context, isAdFree || isPremium)
        errorLiveData.postValue(Event(true))
    }
}
