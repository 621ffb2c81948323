/*
 * Routes User Messaging Platform consent callbacks to the listener held by ConsentUserManager. A
 * form-load failure and an info-update failure both become onConsentError. A successful info
 * update reads the manager's consentInformation status and reports two flags. Each callback reads
 * consentListener again and does nothing if it is null.
 */
package app.listeners

import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

import net.elrilin.consent.ConsentUserManager

import timber.log.Timber

class ConsentCallbacks(
    private val consentManager: ConsentUserManager
) : UserMessagingPlatform.OnConsentFormLoadFailureListener, 
    ConsentInformation.OnConsentInfoUpdateSuccessListener, 
    ConsentInformation.OnConsentInfoUpdateFailureListener {
    
    override fun onConsentFormLoadFailure(e: FormError) {
        Timber.d("[cns] ${e.message}")
        val consentListener = consentManager.consentListener
        if (consentListener != null) {
            consentListener.onConsentError()
        }
    }

    override fun onConsentInfoUpdateFailure(e: FormError) {
        Timber.d(e.message)
        val consentListener = consentManager.consentListener
        if (consentListener != null) {
            consentListener.onConsentError()
        }
    }

    override fun onConsentInfoUpdateSuccess() {
        val consentListener = consentManager.consentListener
        if (consentListener != null) {
            val info = consentManager.consentInformation
            val consentStatus = info.consentStatus
            // Status 2 counts as required, and only status 1 counts as not applying. For example,
            // status 0 gives required=false and applies=true, while status 2 gives true for both.
            val consentRequired = consentStatus == 2
            val consentApplies = consentStatus != 1
            consentListener.onConsentInfoUpdated(consentRequired, consentApplies)
        }
    }
}
