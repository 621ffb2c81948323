package net.elrilin.consent.share

/**
 * Receives the steps of the consent flow run by [net.elrilin.consent.ConsentUserManager].
 * Implementers handle the three outcomes; the UMP callbacks report through the default methods,
 * which map each SDK event onto one of them.
 */
interface IConsentListener {

    /** The consent information is known: whether a form must be shown and whether consent applies. */
    fun onReceivedConsentInfo(consentRequired: Boolean, eea: Boolean)

    /** The user went through the consent form; the IABTCF_* values are stored. */
    fun onConsentObtained()

    /** The consent step could not be completed. */
    fun onConsentFailed()

    /** The consent info update succeeded. */
    fun onConsentInfoUpdated(consentRequired: Boolean, consentApplies: Boolean) =
        onReceivedConsentInfo(consentRequired, consentApplies)

    /** The consent info update failed, or the form could not be loaded. */
    fun onConsentError() = onConsentFailed()

    /** The form was closed normally. */
    fun onConsentFormClosed() = onConsentObtained()

    /** The form was closed with an error. */
    fun onConsentFormError() = onConsentFailed()
}
