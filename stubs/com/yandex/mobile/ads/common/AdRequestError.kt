// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Every load in this stand-in ends with a "no fill" error, reported on the
// main thread as the SDK does; nothing goes over the network.
package com.yandex.mobile.ads.common

import android.os.Handler
import android.os.Looper

/** Why an ad request failed. */
class AdRequestError(val code: Int, val description: String) {

    /** The SDK's error codes; only the one the stand-in reports. */
    object Code {
        const val NO_FILL = 4
    }
}

/** Reports to [onFailed], on the main thread, that no ad was found for the request. */
internal fun postNoFill(onFailed: (AdRequestError) -> Unit) {
    Handler(Looper.getMainLooper()).post {
        onFailed(AdRequestError(AdRequestError.Code.NO_FILL, "No ads available for this request."))
    }
}
