// Stand-in for Google's User Messaging Platform (UMP) SDK, which no package registry serves to this
// build. Only what the app calls: showing a loaded form and the listener told when it closes. The
// stand-in never has a form to load, so no instance of this type is ever made.
package com.google.android.ump

import android.app.Activity

/** A loaded consent form; each form is shown once. */
interface ConsentForm {

    fun show(activity: Activity, onConsentFormDismissedListener: OnConsentFormDismissedListener)

    fun interface OnConsentFormDismissedListener {
        /** [formError] is null when the user closed the form normally. */
        fun onConsentFormDismissed(formError: FormError?)
    }
}
