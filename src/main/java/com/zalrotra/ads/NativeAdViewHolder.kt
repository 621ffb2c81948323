package com.zalrotra.ads

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import net.elrilin.ads.share.BaseNativeAdViewHolder
import net.elrilin.ads.share.IAdNativeAdLoader

/** A list row for a native ad: a frame the width of the list that holds the ad of its slot. */
class NativeAdViewHolder private constructor(
    itemView: FrameLayout,
    adLoader: IAdNativeAdLoader
) : BaseNativeAdViewHolder(itemView, adLoader) {

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, adLoader: IAdNativeAdLoader): NativeAdViewHolder {
            // The frame is created in code, with no layout inflated. The ad view of the slot is
            // placed inside it.
            val frame = FrameLayout(parent.context)
            // RecyclerView.LayoutParams are used because the frame is attached as a list row. With
            // wrap content, the row is as tall as its ad.
            frame.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return NativeAdViewHolder(frame, adLoader)
        }
    }
}
