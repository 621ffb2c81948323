// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only what the app calls: the code, message and domain of
// an error.
package com.google.android.gms.ads

/** Why an ad could not be shown or loaded. */
open class AdError(val code: Int, val message: String, val domain: String)
