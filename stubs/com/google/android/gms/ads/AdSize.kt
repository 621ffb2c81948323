// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only what the app calls: the fixed banner sizes and the
// anchored adaptive size.
package com.google.android.gms.ads

import android.content.Context

/** Size of a banner, in density-independent pixels; -1 width means full width. */
class AdSize(val width: Int, val height: Int) {

    override fun equals(other: Any?): Boolean =
        other is AdSize && other.width == width && other.height == height

    override fun hashCode(): Int = 31 * width + height

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmField
        val LARGE_BANNER = AdSize(320, 100)

        /** Full screen width, with a height that depends on the screen (here the phone one). */
        @JvmField
        val SMART_BANNER = AdSize(-1, 50)

        /**
         * An anchored adaptive banner for [width] dp in the current orientation: its height is
         * about 15% of the width, between 50 dp and 90 dp (and at most 15% of the screen height).
         */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize {
            val metrics = context.resources.displayMetrics
            val screenHeightDp = (metrics.heightPixels / metrics.density).toInt()
            val maxHeight = maxOf(50, minOf(90, (screenHeightDp * 0.15f).toInt()))
            val height = (width * 0.15f).toInt().coerceIn(50, maxHeight)
            return AdSize(width, height)
        }
    }
}
