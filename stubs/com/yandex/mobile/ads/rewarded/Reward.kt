// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Only the type: the app's reward callbacks take it but read none of its
// members.
package com.yandex.mobile.ads.rewarded

/** The reward a rewarded ad grants. */
interface Reward
