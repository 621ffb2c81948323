package net.elrilin.ads.share

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that shows the native ad of its slot. [itemView] is the container the ad view is
 * put in; the row takes no space until its ad has loaded, and fills in when it does.
 */
open class BaseNativeAdViewHolder(
    itemView: ViewGroup,
    protected val adLoader: IAdNativeAdLoader
) : RecyclerView.ViewHolder(itemView) {

    private var boundPosition = RecyclerView.NO_POSITION
    /**
     * -1 matches no slot, so loads before the first bind are ignored.
     */
    private var boundSlot = -1

    init {
        // The row binds again when its own slot loads. The listener stays registered for as long
        // as the loader keeps it.
        adLoader.addOnAdLoadedListener { slot ->
            if (slot == boundSlot) bind(boundPosition)
        }
    }

    /** Shows the ad of the row at adapter [position], or collapses the row while it has none. */
    open fun bind(position: Int) {
        boundPosition = position
        boundSlot = adLoader.slotFor(position)
        val container = itemView as ViewGroup
        val ad = adLoader.getAd(boundSlot)
        val adView = ad?.let { adLoader.createAdView(itemView.context, it) }
        // The holder is recycled, so the view of the previous ad is always removed first.
        container.removeAllViews()
        if (adView == null) {
            setShown(false)
            return
        }
        (adView.parent as? ViewGroup)?.removeView(adView)
        container.addView(adView)
        setShown(true)
    }

    private fun setShown(shown: Boolean) {
        itemView.visibility = if (shown) View.VISIBLE else View.GONE
        itemView.layoutParams?.let {
            // GONE alone may leave the row taking space, so its height drops to 0. Setting
            // layoutParams again makes the change take effect.
            it.height = if (shown) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            itemView.layoutParams = it
        }
    }
}
