// Stand-in for Amazon Publisher Services (APS), which no package registry serves to this build.
// Only what the app calls: registration with the app key, logging and test flags, and the consent
// settings. Values are kept in memory; nothing is sent anywhere.
package com.amazon.device.ads

import android.content.Context

/** The app's registration with APS; one shared instance, made by [getInstance]. */
class AdRegistration private constructor(
    private var appKey: String,
    private var context: Context,
) {

    /** Which consent management platform wrote the stored consent. */
    enum class CMPFlavor {
        GOOGLE_CMP,
    }

    /** The user's answer to the consent request. */
    enum class ConsentStatus {
        EXPLICIT_YES,
        EXPLICIT_NO,
    }

    companion object {
        private var instance: AdRegistration? = null

        @Volatile
        private var cmpFlavor: CMPFlavor? = null

        @Volatile
        private var consentStatus: ConsentStatus? = null

        @Volatile
        private var loggingEnabled = false

        @Volatile
        private var testingEnabled = false

        /**
         * Registers the app with [appKey] and returns the shared registration; a later call with
         * another key re-registers under that key.
         *
         * @throws IllegalArgumentException when the key is null or blank, or the context is null.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(appKey: String?, context: Context?): AdRegistration {
            require(!appKey.isNullOrBlank()) { "APS app key must not be empty" }
            requireNotNull(context) { "APS registration needs a context" }
            val appContext = context.applicationContext ?: context
            return instance?.also {
                it.appKey = appKey
                it.context = appContext
            } ?: AdRegistration(appKey, appContext).also { instance = it }
        }

        @JvmStatic
        fun enableLogging(enable: Boolean) {
            loggingEnabled = enable
        }

        /** Test mode: APS serves test ads only. */
        @JvmStatic
        fun enableTesting(enable: Boolean) {
            // Only stores the flag: this stub requests no ads, so nothing served changes.
            testingEnabled = enable
        }

        @JvmStatic
        fun setCMPFlavor(flavor: CMPFlavor) {
            cmpFlavor = flavor
        }

        @JvmStatic
        fun setConsentStatus(status: ConsentStatus) {
            consentStatus = status
        }
    }
}
