package net.elrilin.ads.share

import android.content.Context
import android.view.View

/**
 * Loads the native ads of a list. The list's ad rows are numbered in slots (0, 1, ...), in the
 * order their adapter positions are first asked for, and each slot shows the ad loaded for it.
 */
interface IAdNativeAdLoader {

    /** The list has [count] ad rows: as many ads are requested (once each). */
    fun setAdCount(count: Int)

    /** Same as [setAdCount]. */
    fun preloadAds(count: Int) {
        // Counts are totals, not additions. With BaseNativeAdLoader, preloadAds(3) after
        // setAdCount(5) requests nothing more.
        setAdCount(count)
    }

    /** The slot of the ad row at adapter [position]. */
    fun slotFor(position: Int): Int

    /** The ad loaded for [slot]; null while there is none. */
    fun getAd(slot: Int): Any?

    /** A view showing [ad], ready to be added to a container; null when it can't be shown. */
    fun createAdView(context: Context, ad: Any): View?

    /** [listener] is told the slot of each ad that loads. */
    fun addOnAdLoadedListener(listener: (slot: Int) -> Unit)
}
