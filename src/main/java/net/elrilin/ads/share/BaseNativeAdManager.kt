package net.elrilin.ads.share

import android.view.View
import android.view.ViewGroup
import timber.log.Timber

/**
 * Loads one native ad into the container of [adOptions], inserted among its children at the
 * options' ad position. The container stays hidden until the ad has loaded.
 */
open class BaseNativeAdManager(
    val adOptions: AdOptions,
    val adLoader: BaseNativeAdLoader
) {

    init {
        val container = adOptions.activityRef?.get()?.findViewById<ViewGroup>(adOptions.containerId)
        if (container == null) {
            Timber.d("[ads] [nad] no container for the native ad")
        } else {
            // The container stays hidden until show adds a loaded ad view.
            container.visibility = View.GONE
            adLoader.addOnAdLoadedListener { slot ->
                if (slot == SLOT) show(container)
            }
            // The listener is added before the request, so an ad that loads right away is not
            // missed.
            adLoader.setAdCount(1)
        }
    }

    private fun show(container: ViewGroup) {
        val ad = adLoader.getAd(SLOT) ?: return
        val adView = adLoader.createAdView(container.context, ad) ?: return
        (adView.parent as? ViewGroup)?.removeView(adView)
        // The index is kept within range: adPosition 5 with two children appends at 2, and a
        // negative position inserts at 0.
        container.addView(adView, adOptions.adPosition.coerceIn(0, container.childCount))
        container.visibility = View.VISIBLE
    }

    private companion object {
        /** The one ad this manager shows. */
        const val SLOT = 0
    }
}
