package app.listeners

// Branch bodies moved out of CallbackRunnable. Each one is a third-party SDK lambda (AppLovin,
// Crashlytics, Vungle) that calls obfuscated SDK internals; no app code creates it.
// This file is left out of the build.

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.applovin.impl.fc
import com.applovin.impl.sdk.EventServiceImpl
import com.applovin.impl.u7
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdExpirationListener
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.zalrotra.common.weather.forecast.current.CardCurrentConditions
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.forecast.current.BaseCard
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.vungle.ads.internal.presenter.MRAIDPresenter

/** Third-party SDK lambda (kind 0); no app code creates it. */
internal fun CallbackRunnable.sdkKind0() {
        // All slots are cast to nullable types, so a null passes through, but a non-null value of
        // the wrong type throws ClassCastException.
        fc.z(flag, first as MaxAdListener?, second as MaxAd?, third as MaxError?)
}

/** Third-party SDK lambda (kind 1); no app code creates it. */
internal fun CallbackRunnable.sdkKind1() {
        fc.E(flag, first as MaxNativeAdListener?, second as String?, third as MaxError?)
}

/** Third-party SDK lambda (kind 2); no app code creates it. */
internal fun CallbackRunnable.sdkKind2() {
        fc.A(flag, first as MaxAdListener?, second as String?, third as MaxError?)
}

/** Third-party SDK lambda (kind 3); no app code creates it. */
internal fun CallbackRunnable.sdkKind3() {
        // Here third is the view and second the ad, unlike the order used by the other kinds.
        fc.M(flag, first as MaxNativeAdListener?, third as MaxNativeAdView?, second as MaxAd?)
}

/** Third-party SDK lambda (kind 4); no app code creates it. */
internal fun CallbackRunnable.sdkKind4() {
        // Second and third are both ads, so the casts cannot catch them being swapped; keep the
        // callee's argument order.
        fc.H(flag, first as MaxAdExpirationListener?, second as MaxAd?, third as MaxAd?)
}

/** Third-party SDK lambda (kind 5); no app code creates it. */
internal fun CallbackRunnable.sdkKind5() {
        fc.o(flag, first as MaxAdListener?, second as MaxAd?, third as MaxReward?)
}

/** Third-party SDK lambda (kind 6); no app code creates it. */
internal fun CallbackRunnable.sdkKind6() {
        // Type arguments are erased, so only the Map itself is checked, not its keys or values.
        @Suppress("UNCHECKED_CAST")
        EventServiceImpl.a(
            first as EventServiceImpl?,
            second as u7?,
            third as Map<String, Any?>?,
            flag
        )
}

/** Third-party SDK lambda (kind 8); no app code creates it. */
internal fun CallbackRunnable.sdkKind8() {
        SessionReportingCoordinator.b(
            first as SessionReportingCoordinator?,
            second as CrashlyticsReport.Session.Event?,
            third as String?,
            flag
        )
}

/** Third-party SDK lambda (kind else); no app code creates it. */
internal fun CallbackRunnable.sdkKindElse() {
        // Flag is passed second here, while the other kinds pass it first or last.
        MRAIDPresenter.g(
            first as MRAIDPresenter?,
            flag,
            second as String?,
            third as String?
        )
}
