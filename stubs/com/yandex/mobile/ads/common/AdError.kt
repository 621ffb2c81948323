// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Only what the app calls.
package com.yandex.mobile.ads.common

/** Why a loaded ad could not be shown. */
class AdError(val description: String)
