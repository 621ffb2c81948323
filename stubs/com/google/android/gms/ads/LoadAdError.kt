// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Every load in this stand-in ends with a "no fill" error,
// reported on the main thread as the SDK does; nothing goes over the network.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

/** Why an ad request failed. */
class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

/** The SDK's domain for its own errors. */
internal const val ERROR_DOMAIN = "com.google.android.gms.ads"

/** Reports to [onFailed], on the main thread, that no ad was found for the request. */
internal fun postNoFill(onFailed: (LoadAdError) -> Unit) {
    Handler(Looper.getMainLooper()).post {
        onFailed(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", ERROR_DOMAIN))
    }
}
