// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which no package registry
// serves to this build. Only what the app calls: the sticky and inline sizes.
package com.yandex.mobile.ads.banner

import android.content.Context

/** Size of a banner, in density-independent pixels. */
class BannerAdSize private constructor(val width: Int, val height: Int) {

    companion object {
        /** A banner for the full [width] that sticks to the screen edge, 50 dp high. */
        @JvmStatic
        fun stickySize(context: Context, width: Int): BannerAdSize = BannerAdSize(width, 50)

        /** A banner in the content, [width] wide and at most [maxHeight] high. */
        @JvmStatic
        fun inlineSize(context: Context, width: Int, maxHeight: Int): BannerAdSize =
            BannerAdSize(width, maxHeight)
    }
}
