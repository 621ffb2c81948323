package net.elrilin.consent

import android.app.Activity
import android.content.Context
import app.listeners.ConsentCallbacks
import app.listeners.ConsentFormDismissedListener
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import net.elrilin.consent.share.ConsentOptions
import net.elrilin.consent.share.IConsentListener
import timber.log.Timber

/**
 * Runs Google's UMP consent flow for one activity and reports each step to [consentListener]:
 * [checkConsent] refreshes the consent information (reported through onConsentInfoUpdated),
 * [requestConsent] loads and shows the consent form (reported through onConsentFormClosed or an
 * error), [showConsentForm] lets the user review an earlier choice from the settings.
 */
class ConsentUserManager(
    val activity: Activity,
    val config: ConsentOptions,
    val consentListener: IConsentListener?
) {

    /** The application context, for SDKs that keep consent beyond this activity. */
    val context: Context? = activity.applicationContext

    /**
     * The consent information comes from the activity, but UMP keeps it for the whole app.
     */
    val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(activity)

    /** Reports info updates and load failures to [consentListener]. */
    private val callbacks = ConsentCallbacks(this)

    /** Asks UMP whether consent is required; the answer goes to the listener. */
    fun checkConsent() {
        Timber.d("[cns] requesting consent info")
        // The same object takes both the success and the failure result, so both reach the
        // listener.
        consentInformation.requestConsentInfoUpdate(activity, requestParameters(), callbacks, callbacks)
    }

    /**
     * Loads the consent form and shows it; closing it reports the outcome, a form that can't be
     * loaded reports a consent error.
     */
    fun requestConsent() {
        Timber.d("[cns] loading consent form")
        // A load failure goes to callbacks, not to show, so no form is shown and the listener
        // hears onConsentError.
        UserMessagingPlatform.loadConsentForm(activity, { form -> show(form) }, callbacks)
    }

    /**
     * Refreshes the consent information and shows the form again when UMP has one, so that an
     * earlier choice can be changed.
     */
    fun showConsentForm() {
        consentInformation.requestConsentInfoUpdate(
            activity,
            requestParameters(),
            {
                // Read inside the success callback, so the availability reflects the refreshed
                // information.
                if (consentInformation.isConsentFormAvailable) {
                    requestConsent()
                } else {
                    Timber.d("[cns] no consent form available")
                }
            },
            callbacks
        )
    }

    private fun show(form: ConsentForm) {
        // Closing the form, normally or with an error, is reported through this listener.
        form.show(activity, ConsentFormDismissedListener(this))
    }

    private fun requestParameters(): ConsentRequestParameters {
        // Requests are never tagged as under the age of consent.
        val builder = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false)
        val testDeviceId = config.testDeviceId
        // Debug settings are added only for a non-empty id; otherwise UMP behaves as on a normal
        // device.
        if (!testDeviceId.isNullOrEmpty()) {
            builder.setConsentDebugSettings(
                ConsentDebugSettings.Builder(activity).addTestDeviceHashedId(testDeviceId).build()
            )
        }
        return builder.build()
    }
}
