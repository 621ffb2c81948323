// Stand-in for the Mintegral (MBridge) SDK, which no package registry serves to this build. Only
// the consent setters the app calls; values are kept in memory, nothing is sent anywhere.
package com.mbridge.msdk

import android.content.Context

/** The Mintegral SDK's privacy settings, one shared instance from MBridgeSDKFactory. */
class MBridgeSDK internal constructor() {

    @Volatile
    private var consentStatus: Int? = null

    @Volatile
    private var doNotTrack: Boolean? = null

    /** GDPR consent: 1 granted, 0 denied. */
    fun setConsentStatus(context: Context, status: Int) {
        consentStatus = status
    }

    /** True keeps Mintegral from tracking the user for personalised ads. */
    fun setDoNotTrackStatus(context: Context, doNotTrack: Boolean) {
        this.doNotTrack = doNotTrack
    }
}
