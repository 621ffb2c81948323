package net.elrilin.ads.share

import android.util.SparseArray
import kotlinx.coroutines.flow.MutableStateFlow

/** The loaded ads by slot, as held by [BaseNativeAdLoader.adsFlow]. */
fun BaseNativeAdLoader.nativeAds(): MutableStateFlow<SparseArray<Any>> = adsFlow

/** Requests [count] more ads. */
fun BaseNativeAdLoader.loadAds(count: Int) = requestAd(count)
