package net.elrilin.consent

/**
 * Checks on the IAB TCF v2 bit strings that the consent form stores (IABTCF_PurposeConsents,
 * IABTCF_VendorConsents, ...): one '0' or '1' per purpose or vendor id, the first character
 * standing for id 1.
 */
object ConsentUtils {

    /** True when the bit for [index] (1-based) is set in [input]; ids past its end count as unset. */
    @JvmStatic
    fun hasAttribute(index: Int, input: String): Boolean =
        index >= 1 && input.length >= index && input[index - 1] == '1'

    /** True when every one of [purposes] has consent and the vendor has consent as well. */
    @JvmStatic
    fun hasConsentFor(purposeConsents: String, purposes: List<Int>, hasVendorConsent: Boolean): Boolean =
        purposes.all { hasAttribute(it, purposeConsents) } && hasVendorConsent

    /**
     * True when each of [purposes] is covered either by consent (purpose and vendor) or by
     * legitimate interest (purpose and vendor).
     */
    @JvmStatic
    fun hasConsentOrLegitimateInterestFor(
        purposeConsents: String,
        purposeLegitimateInterests: String,
        hasVendorConsent: Boolean,
        purposes: List<Int>,
        hasVendorLegitimateInterest: Boolean
    ): Boolean = purposes.all { purpose ->
        (hasAttribute(purpose, purposeConsents) && hasVendorConsent) ||
            (hasAttribute(purpose, purposeLegitimateInterests) && hasVendorLegitimateInterest)
    }
}
