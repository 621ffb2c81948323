package app.listeners

// Branch body moved out of DialogClickListener5: a Vungle native ad dialog callback that calls
// obfuscated SDK internals; no app code creates it. This file is left out of the build.

import android.content.DialogInterface
import com.vungle.ads.internal.presenter.NativeAdPresenter

/** Third-party SDK dialog callback (any other case); no app code creates it. */
internal fun DialogClickListener5.sdkCaseElse(di: DialogInterface, i: Int) {
    // target must be a NativeAdPresenter. Any other type throws ClassCastException before the
    // call.
    NativeAdPresenter.a(target as NativeAdPresenter, di, i)
}
