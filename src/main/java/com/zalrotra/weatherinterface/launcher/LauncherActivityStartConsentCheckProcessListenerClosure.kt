/*
 * Drives the launcher's consent flow. onReceivedConsentInfo waits briefly for the premium status,
 * then either requests consent or sets consent_checked and launches main. onConsentObtained turns
 * the stored IABTCF strings into one grant flag, passes it to the ad SDKs, Amazon registration and
 * analytics, then sets consent_checked and launches main. onConsentFailed launches main without
 * setting that flag.
 */
package com.zalrotra.weatherinterface.launcher

import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.amazon.device.ads.AdRegistration
import com.applovin.sdk.AppLovinPrivacySettings
import com.zalrotra.weatherinterface.PremiumStatus
import com.facebook.FacebookSdk
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.vungle.ads.VunglePrivacySettings
import com.yandex.mobile.ads.common.MobileAds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.elrilin.apputilities.AppPerfUtils
import net.elrilin.consent.ConsentUtils
import net.elrilin.consent.ForwardConsent
import net.elrilin.consent.share.IConsentListener
import listeners.SplashKeepCondition
import timber.log.Timber

class LauncherActivityStartConsentCheckProcessListenerClosure(private val activity: LauncherActivity) :
    IConsentListener {

    override fun onConsentFailed() {
        Timber.d("[launch] [iab] launch main (consent failed)")
        activity.launchMain()
    }

    override fun onConsentObtained() {
        Timber.d("[launch] [cns] consent obtained")
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
        // Missing keys and stored nulls both become empty strings, so the checks below always get
        // non-null input.
        val purposeConsents = preferences.getString("IABTCF_PurposeConsents", "") ?: ""
        val vendorConsents = preferences.getString("IABTCF_VendorConsents", "") ?: ""
        val vendorLegitimateInterests = preferences.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
        val purposeLegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""
        // Consent and legitimate-interest flags of vendor 755
        val hasVendorConsent = ConsentUtils.hasAttribute(755, vendorConsents)
        val hasVendorLegitimateInterest = ConsentUtils.hasAttribute(755, vendorLegitimateInterests)
        // This is true only when hasConsentFor passes for purposes 1, 3 and 4 and
        // hasConsentOrLegitimateInterestFor passes for 2, 7, 9 and 10. This one flag drives most
        // of the SDK calls below.
        val isAllConsentGranted =
            ConsentUtils.hasConsentFor(purposeConsents, listOf(1, 3, 4), hasVendorConsent) &&
                ConsentUtils.hasConsentOrLegitimateInterestFor(
                    purposeConsents,
                    purposeLegitimateInterests,
                    hasVendorConsent,
                    listOf(2, 7, 9, 10),
                    hasVendorLegitimateInterest
                )
        // gdprApplies counts only when it is stored as exactly 1. A missing key reads as 0, and
        // then the Amazon CMP flavor and the analytics consent are not set.
        val iabApplies = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            .getInt("IABTCF_gdprApplies", 0) == 1
        val consentManager = activity.boundConsentManager

        FacebookSdk.setAdvertiserIDCollectionEnabled(isAllConsentGranted)
        MobileAds.setUserConsent(isAllConsentGranted)
        MobileAds.setLocationConsent(isAllConsentGranted)
        MobileAds.setAgeRestrictedUser(isAllConsentGranted)
        InneractiveAdManager.setGdprConsent(isAllConsentGranted)

        // The MBridge and AppLovin settings need a context, so they are skipped entirely when the
        // consent manager has none.
        consentManager.context?.let { context ->
            MBridgeSDKFactory.getMBridgeSDK().apply {
                setConsentStatus(context, if (isAllConsentGranted) 1 else 0)
                setDoNotTrackStatus(context, !isAllConsentGranted)
            }
            AppLovinPrivacySettings.setHasUserConsent(isAllConsentGranted, context)
            AppLovinPrivacySettings.setDoNotSell(true, context)
        }

        VunglePrivacySettings.setGDPRStatus(isAllConsentGranted, "1.0.0")
        VunglePrivacySettings.setCCPAStatus(isAllConsentGranted)

        // Amazon registration and the Google consent status are set only when an Amazon app key is
        // configured. A null or empty key skips the whole block.
        val key = consentManager.config.amazonAppKey
        val consentActivity = consentManager.activity
        try {
            Timber.d("[ads] [cns] forwarding consent")
            if (!key.isNullOrEmpty()) {
                AdRegistration.getInstance(key, consentActivity)
                if (iabApplies) {
                    AdRegistration.setCMPFlavor(AdRegistration.CMPFlavor.GOOGLE_CMP)
                }
                // ForwardConsent.forward runs only on the granted path. A refusal just records the
                // non-personalized and explicit-no statuses.
                ConsentInformation.getInstance(consentActivity).apply {
                    if (isAllConsentGranted) {
                        consentStatus = ConsentStatus.PERSONALIZED
                        AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_YES)
                        ForwardConsent.forward(consentActivity)
                    } else {
                        consentStatus = ConsentStatus.NON_PERSONALIZED
                        AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_NO)
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        activity.gaHelper.run {
            if (iabApplies) {
                tracker.setConsent(isAllConsentGranted)
            }
        }

        activity.prefs.setBoolean("consent_checked", true)
        activity.launchMain()
    }

    override fun onReceivedConsentInfo(consentRequired: Boolean, eea: Boolean) {
        AppPerfUtils.log("[launch] [cns] got consent, EEA is $eea")
        activity.lifecycleScope.launch {
            // Wait up to 2 seconds for the premium status to become known
            var timeout = 0L
            // Polls every 100 ms, at most 20 times. A status set at 350 ms is seen at the check
            // with timeout 400. A status still Unknown at 2000 ms falls through as not
            // PremiumOrAdFree.
            while (activity.premiumViewModel.premiumStatus == PremiumStatus.Unknown && timeout < 2000) {
                delay(100)
                timeout += 100
            }
            AppPerfUtils.log("[launch] [cns] check consent, ${activity.premiumViewModel.premiumStatus}")
            // Only PremiumOrAdFree skips a required consent request; Free and a timed-out Unknown
            // both still ask.
            if (consentRequired && activity.premiumViewModel.premiumStatus != PremiumStatus.PremiumOrAdFree) {
                // Keeps the splash screen up with SplashKeepCondition(25) while consent is being
                // requested.
                activity.splashScreen.setKeepOnScreenCondition(
                    SplashKeepCondition(25)
                )
                activity.boundConsentManager.requestConsent()
            } else {
                Timber.d("[launch] [iab] launch main (no consent req.)")
                activity.prefs.setBoolean("consent_checked", true)
                activity.launchMain()
            }
        }
    }
}
