// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Only what the app calls.
package com.yandex.mobile.ads.common

/** Told when [MobileAds.initialize] has finished. */
fun interface InitializationListener {
    fun onInitializationCompleted()
}
