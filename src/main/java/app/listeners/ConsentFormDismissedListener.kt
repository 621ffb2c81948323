/*
 * Relays the consent form's dismissal to the consent manager's listener. A null error reports a
 * normal close; a non-null one reports an error and logs its message.
 */
package app.listeners

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import net.elrilin.consent.ConsentUserManager
import net.elrilin.consent.share.IConsentListener
import timber.log.Timber

class ConsentFormDismissedListener(private val consentUserManager: ConsentUserManager)
    : ConsentForm.OnConsentFormDismissedListener {

    override fun onConsentFormDismissed(formError: FormError?) {
        // The listener is read once per dismissal and may be null, in which case only the error
        // log runs.
        val listener: IConsentListener? = consentUserManager.consentListener
        if (formError == null) {
            listener?.onConsentFormClosed()
        } else {
            listener?.onConsentFormError()
            Timber.d("[cns] ${formError.message}")
        }
    }
}
