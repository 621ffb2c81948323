package com.zalrotra.analytics

import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Records analytics events, user properties and consent changes as "[ga]" debug logs. Nothing is
 * stored or sent anywhere.
 */
@Singleton
class GaHelper @Inject constructor() {

    /** User properties set directly by name. */
    val analytics = Analytics()

    /** Consent for analytics collection. */
    val tracker = Tracker()

    /** One event with a single parameter, e.g. ("page_view", "source", "pv_ut_radar"). */
    fun logEvent(event: String, param: String, value: String?) {
        // A null value is logged as "null".
        Timber.d("[ga] event %s {%s=%s}", event, param, value)
    }

    /** Same as [logEvent]. */
    fun sendEvent(event: String, param: String, value: String?) {
        // This delegates, so all three event methods write the same log line.
        logEvent(event, param, value)
    }

    /** Same as [logEvent]. */
    fun trackEvent(event: String, param: String, value: String?) {
        logEvent(event, param, value)
    }

    /** A numeric user property; the value comes first, as at the call sites. */
    fun logUserProperty(value: Int, name: String) {
        // The number is turned into text and set through the same call used for properties set by
        // name.
        analytics.setUserProperty(name, value.toString())
    }

    /**
     * The internal constructor keeps other modules from creating one. GaHelper holds the instance.
     */
    class Analytics internal constructor() {

        fun setUserProperty(name: String, value: String?) {
            Timber.d("[ga] user property %s=%s", name, value)
        }
    }

    class Tracker internal constructor() {

        fun setConsent(granted: Boolean) {
            Timber.d("[ga] consent %s", if (granted) "granted" else "denied")
        }
    }
}
