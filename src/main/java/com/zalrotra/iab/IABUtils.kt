package com.zalrotra.iab

import com.zalrotra.utilities.Prefs
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's purchase state: premium and ad-free. Both start from what Prefs holds under
 * "key_premium" and "key_ad_free_subscription" (false on a fresh install) and change only when
 * billing results are applied (purchase restore, the remove-ads flow). Every change is written
 * back to Prefs, so the state survives a restart.
 */
@Singleton
class IABUtils @Inject constructor(val prefs: Prefs) {

    /** Premium purchase active. */
    var isPremium: Boolean = prefs.getBoolean(KEY_PREMIUM, false)
        set(value) {
            field = value
            prefs.setBoolean(KEY_PREMIUM, value)
        }

    /** Ad-free purchase active. */
    var isAdFree: Boolean = prefs.getBoolean(KEY_AD_FREE_SUBSCRIPTION, false)
        set(value) {
            field = value
            prefs.setBoolean(KEY_AD_FREE_SUBSCRIPTION, value)
        }

    /** Same as [isPremium]. */
    val premium: Boolean
        get() = isPremium

    /** Same as [isAdFree]. */
    val adFree: Boolean
        get() = isAdFree

    /** Same as [isPremium]. */
    val isPremiumVersion: Boolean
        get() = isPremium

    /** The ad-free flag under the name the remove-ads flow uses. */
    var hasAdFreeSubscription: Boolean
        get() = isAdFree
        set(value) {
            isAdFree = value
        }

    /** Same as [isPremium], for callers that call it as a function. */
    @JvmName("hasPremiumPurchase")
    fun isPremium(): Boolean = isPremium

    /** True with any paid subscription, premium or ad-free. */
    fun hasSubscription(): Boolean = isPremium || isAdFree

    companion object {
        private const val KEY_PREMIUM = "key_premium"
        private const val KEY_AD_FREE_SUBSCRIPTION = "key_ad_free_subscription"
    }
}
