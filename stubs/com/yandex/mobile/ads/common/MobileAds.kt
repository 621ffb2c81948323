// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Only what the app calls: initialization, which completes at once, and the
// privacy settings, which are kept in memory. Nothing goes over the network.
package com.yandex.mobile.ads.common

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Entry point of the SDK. */
object MobileAds {

    @Volatile
    private var userConsent = false

    @Volatile
    private var locationConsent = false

    @Volatile
    private var ageRestrictedUser = false

    /** Starts the SDK; the listener is called on the main thread once it is ready. */
    @JvmStatic
    fun initialize(context: Context, listener: InitializationListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationCompleted() }
    }

    /** Whether the user agreed to personalised ads. */
    @JvmStatic
    fun setUserConsent(consent: Boolean) {
        userConsent = consent
    }

    /** Whether the SDK may use the device location. */
    @JvmStatic
    fun setLocationConsent(consent: Boolean) {
        locationConsent = consent
    }

    /** Whether the user is a child, for whom only age-appropriate ads are served. */
    @JvmStatic
    fun setAgeRestrictedUser(ageRestricted: Boolean) {
        ageRestrictedUser = ageRestricted
    }
}
