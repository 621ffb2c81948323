// Stand-in for Google's User Messaging Platform (UMP) SDK, which no package registry serves to this
// build. Only what the app calls: the shared consent information and loading a consent form.
// There is no server: every consent info update succeeds at once and finds that no consent form
// is required (status "not required", no form available), so the app goes on as after a completed
// consent check. Nothing is sent over the network and no IABTCF_* values are written.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {

    private const val STATUS_UNKNOWN = 0
    private const val STATUS_NOT_REQUIRED = 1

    /** Like the SDK, one instance for the whole process. */
    private val information = LocalConsentInformation()

    /** Listeners run on the main thread after the call returns, as with the SDK. */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = information

    /**
     * There is never a form to build, so this reports the SDK's "no available form" error to
     * [onConsentFormLoadFailureListener].
     */
    @JvmStatic
    fun loadConsentForm(
        context: Context,
        onConsentFormLoadSuccessListener: OnConsentFormLoadSuccessListener,
        onConsentFormLoadFailureListener: OnConsentFormLoadFailureListener
    ) {
        mainHandler.post {
            onConsentFormLoadFailureListener.onConsentFormLoadFailure(
                FormError(FormError.ErrorCode.INVALID_OPERATION, "No available form can be built.")
            )
        }
    }

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(consentForm: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(formError: FormError)
    }

    private class LocalConsentInformation : ConsentInformation {

        @Volatile
        override var consentStatus: Int = STATUS_UNKNOWN
            private set

        override val isConsentFormAvailable: Boolean
            get() = false

        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener
        ) {
            // The request parameters and any debug settings are ignored here, unlike the SDK,
            // which sends them to its server and may report that consent is required.
            consentStatus = STATUS_NOT_REQUIRED
            mainHandler.post { onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess() }
        }
    }
}
