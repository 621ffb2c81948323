// Stand-in for Google's User Messaging Platform (UMP) SDK, which no package registry serves to this
// build. Only what the app calls: the parameters of a consent info update.
package com.google.android.ump

/** What a consent info update is asked with; the stand-in keeps the values but sends nothing. */
class ConsentRequestParameters private constructor(
    private val tagForUnderAgeOfConsent: Boolean,
    private val consentDebugSettings: ConsentDebugSettings?
) {

    class Builder {
        private var tagForUnderAgeOfConsent = false
        private var debugSettings: ConsentDebugSettings? = null

        fun setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent: Boolean): Builder {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent
            return this
        }

        fun setConsentDebugSettings(debugSettings: ConsentDebugSettings?): Builder {
            this.debugSettings = debugSettings
            return this
        }

        fun build(): ConsentRequestParameters =
            ConsentRequestParameters(tagForUnderAgeOfConsent, debugSettings)
    }
}
