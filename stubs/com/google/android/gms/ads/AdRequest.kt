// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only what the app calls: an empty request built by the
// builder.
package com.google.android.gms.ads

/** Targeting information for one ad request. */
open class AdRequest protected constructor(builder: Builder) {

    open class Builder {
        open fun build(): AdRequest = AdRequest(this)
    }

    companion object {
        /** Error code of a load that found no ad to serve. */
        const val ERROR_CODE_NO_FILL = 3
    }
}
