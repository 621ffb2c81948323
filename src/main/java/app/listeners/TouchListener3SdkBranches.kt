package app.listeners

// Branch bodies moved out of TouchListener3. Each one is a third-party SDK touch handler (Amazon
// APS ads, Vungle MRAID, Yandex DivKit) that calls obfuscated SDK internals; no app code creates
// it. This file is left out of the build.

import android.view.MotionEvent
import android.view.View
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.vungle.ads.internal.ui.view.MRAIDAdWidget
import com.yandex.div.core.util.SafePopupWindow

/** Third-party SDK touch handler (case 0); no app code creates it. */
internal fun TouchListener3.sdkCase0(v: View, event: MotionEvent): Boolean {
    // The cast throws ClassCastException when target is of another type, so this case must only
    // run for an ApsInterstitialActivity.
    val activity = target as ApsInterstitialActivity
    val activityReference = ApsInterstitialActivity.g
    // Action 0 is ACTION_DOWN; only the press is consumed, so later events in the
    // gesture return false.
    return if (event.action == 0) {
        activity.b()
        true
    } else {
        false
    }
}

/** Third-party SDK touch handler (case 1); no app code creates it. */
internal fun TouchListener3.sdkCase1(v: View, event: MotionEvent): Boolean {
    // Same cast rule as case 0; whatever the ad view's click detection answers is returned
    // unchanged.
    val impl = target as ApsAdViewImpl
    val adViewFlags = ApsAdViewImpl.c_3
    return impl.detectAdClick(event)
}

/** Third-party SDK touch handler (case 3); no app code creates it. */
internal fun TouchListener3.sdkCase3(v: View, event: MotionEvent): Boolean {
    return MRAIDAdWidget.a(
        target as MRAIDAdWidget,
        v, event
    )
}

/** Third-party SDK touch handler (any other case); no app code creates it. */
internal fun TouchListener3.sdkCaseElse(v: View, event: MotionEvent): Boolean {
    // Every case number not handled elsewhere lands here, so the target must be a SafePopupWindow
    // or the cast throws.
    val view = target as SafePopupWindow

    // Only touches outside the popup dismiss it and are consumed.
    return if (event.action == MotionEvent.ACTION_OUTSIDE) {
        view.dismiss()
        true
    } else {
        false
    }
}
