// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Only the type: the app's impression callbacks take it but read none of its
// members.
package com.yandex.mobile.ads.common

/** Revenue data of one ad impression. */
interface ImpressionData
