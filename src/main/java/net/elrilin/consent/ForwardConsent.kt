package net.elrilin.consent

import android.content.Context
import androidx.preference.PreferenceManager
import com.applovin.sdk.AppLovinPrivacySettings
import com.facebook.FacebookSdk
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.vungle.ads.VunglePrivacySettings
import com.yandex.mobile.ads.common.MobileAds
import timber.log.Timber

/**
 * Passes the consent stored by the consent form (the IABTCF_* values in the default shared
 * preferences) on to the mediated ad networks that take it as a setting instead of reading it.
 */
object ForwardConsent {

    /** Version of the consent message that Vungle records with the GDPR status. */
    private const val CONSENT_MESSAGE_VERSION = "1.0.0"

    /**
     * Consent counts as given where GDPR does not apply; where it applies, purposes 1, 3 and 4 need
     * consent and purposes 2, 7, 9 and 10 consent or legitimate interest.
     */
    @JvmStatic
    fun forward(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing value counts as GDPR not applying, so consent is forwarded as granted.
        val gdprApplies = preferences.getInt("IABTCF_gdprApplies", 0) == 1
        val tcString = preferences.getString("IABTCF_TCString", "") ?: ""
        val purposeConsents = preferences.getString("IABTCF_PurposeConsents", "") ?: ""
        val purposeLegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""
        // Both vendor flags are passed as true, so only the purpose bits decide. With consents
        // "1111111111" this is true; with "1011" purposes 7, 9 and 10 lie past the end and need
        // legitimate-interest bits instead.
        val granted = !gdprApplies || (
            ConsentUtils.hasConsentFor(purposeConsents, listOf(1, 3, 4), true) &&
                ConsentUtils.hasConsentOrLegitimateInterestFor(
                    purposeConsents,
                    purposeLegitimateInterests,
                    true,
                    listOf(2, 7, 9, 10),
                    true
                )
            )
        Timber.d("[cns] forwarding consent=%s, gdpr=%s", granted, gdprApplies)

        forwardTo("facebook") { FacebookSdk.setAdvertiserIDCollectionEnabled(granted) }
        forwardTo("yandex") { MobileAds.setUserConsent(granted) }
        forwardTo("applovin") { AppLovinPrivacySettings.setHasUserConsent(granted, context) }
        forwardTo("vungle") { VunglePrivacySettings.setGDPRStatus(granted, CONSENT_MESSAGE_VERSION) }
        forwardTo("dtexchange") {
            InneractiveAdManager.setGdprConsent(granted)
            // The consent string is only passed on when one is stored.
            if (tcString.isNotEmpty()) {
                InneractiveAdManager.setGdprConsentString(tcString)
            }
        }
    }

    /** One network that fails to take the setting doesn't keep the others from getting it. */
    private inline fun forwardTo(network: String, block: () -> Unit) {
        // Only Exception is caught; an Error thrown by a network call still propagates.
        try {
            block()
        } catch (e: Exception) {
            Timber.w(e, "[cns] consent not forwarded to %s", network)
        }
    }
}
