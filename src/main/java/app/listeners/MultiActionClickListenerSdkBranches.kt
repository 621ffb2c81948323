package app.listeners

// Branch bodies moved out of MultiActionClickListener. Each one is a third-party SDK lambda
// (AndroidX Navigation, AppLovin, Material, DivKit, Yandex Mobile Ads) that calls obfuscated SDK
// internals; no app code creates it. This file is left out of the build.

import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.material.datepicker.MaterialDatePicker
import com.yandex.div.internal.widget.SelectView
import com.yandex.div.internal.widget.menu.OverflowMenuWrapper
import com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity

/** Third-party SDK lambda (AndroidX Navigation, type 0); no app code creates it. */
internal fun MultiActionClickListener.sdkNavigate(v: View) {
    // Each function here casts target to one type. A listener built with any other target throws
    // ClassCastException on click.
    Navigation.b(target as NavDirections, v)
}

/** Third-party SDK lambda (AppLovin MaxNativeAdView, type 1); no app code creates it. */
internal fun MultiActionClickListener.sdkMaxNativeAdClick(v: View) {
    MaxNativeAdView.b(target as MaxNativeAd, v)
}

/** Third-party SDK lambda (Material MaterialDatePicker, type 21); no app code creates it. */
internal fun MultiActionClickListener.sdkDatePickerClick(v: View) {
    MaterialDatePicker.c(target as MaterialDatePicker, v)
}

/** Third-party SDK lambda (DivKit SelectView, type 22); no app code creates it. */
internal fun MultiActionClickListener.sdkSelectViewClick(v: View) {
    // The clicked view is not used here; only target drives the call.
    SelectView.k(target as SelectView)
}

/** Third-party SDK lambda (DivKit OverflowMenuWrapper, type 23); no app code creates it. */
internal fun MultiActionClickListener.sdkOverflowMenuClick(v: View) {
    val wrapper = target as OverflowMenuWrapper
    // The popup is anchored to the clicked view with the wrapper's d value.
    val menu = PopupMenu(v.context, v, wrapper.d)
    // The optional e hook may change the menu before it shows and is told afterwards.
    wrapper.e?.a(menu)
    menu.show()
    // e is read again after show, so a hook that a(menu) set or cleared is the one told.
    wrapper.e?.b()
}

/** Third-party SDK lambda (Yandex IntegrationInspectorActivity, former else branch); no app code creates it. */
internal fun MultiActionClickListener.sdkIntegrationInspectorClick(v: View) {
    // v is passed through unchanged along with the cast target.
    IntegrationInspectorActivity.d(target as IntegrationInspectorActivity, v)
}
