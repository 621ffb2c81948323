// Stand-in for the Vungle (Liftoff Monetize) SDK, which no package registry serves to this build.
// Only the privacy settings that the consent step passes on; they are kept in memory, nothing is
// sent anywhere.
package com.vungle.ads

/** The user's privacy choices that Vungle applies to its ad requests. */
object VunglePrivacySettings {

    @Volatile
    private var gdprOptIn: Boolean? = null

    @Volatile
    private var gdprConsentMessageVersion: String? = null

    @Volatile
    private var ccpaOptIn: Boolean? = null

    /** GDPR consent, with the version of the consent message the user answered. */
    @JvmStatic
    fun setGDPRStatus(optIn: Boolean, consentMessageVersion: String?) {
        gdprOptIn = optIn
        gdprConsentMessageVersion = consentMessageVersion
    }

    /** CCPA: true allows the sale of personal data, false opts out. */
    @JvmStatic
    fun setCCPAStatus(optIn: Boolean) {
        ccpaOptIn = optIn
    }
}
