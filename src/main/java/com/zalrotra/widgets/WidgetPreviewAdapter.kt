/*
 * Shows a list of WidgetSkin previews in a RecyclerView and reports taps through onItemClick.
 * ListAdapter diffs submitted lists with COMPARATOR, which matches items by title. Each row gets a
 * label built from a string resource looked up by name. Its preview image is loaded by Glide when
 * the filename is a valid URL and from a package drawable otherwise.
 */
package com.zalrotra.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.WidgetPreviewItemViewBinding
import com.zalrotra.utilities.PackageUtilities

class WidgetPreviewAdapter(val onItemClick: (WidgetSkin) -> Unit) :
    ListAdapter<WidgetSkin, RecyclerView.ViewHolder>(
        COMPARATOR
    ) {

    /**
     * Made public so callers can read an item by adapter position.
     */
    public override fun getItem(position: Int): WidgetSkin = super.getItem(position)

    /**
     * The layout resource id doubles as the only view type, which onCreateViewHolder checks for.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            null -> error("Unknown model type $position")
            else -> R.layout.widget_preview_item_view
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ItemViewHolder is bound; any other holder subtype is left untouched.
        when (holder) {
            is AdapterViewHolder.ItemViewHolder -> {
                holder.bind(
                    getItem(position),
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.widget_preview_item_view -> {
                AdapterViewHolder.ItemViewHolder(
                    binding = WidgetPreviewItemViewBinding
                        .inflate(LayoutInflater.from(parent.context), parent, false),
                ).apply {
                    // Set once per holder; the position is read at click time, so it follows list
                    // changes, and NO_POSITION means the holder is no longer bound to an item.
                    binding.root.setOnClickListener {
                        val position = bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            getItem(position)?.let { widgetSkin ->
                                onItemClick(widgetSkin)
                            }
                        }
                    }
                }
            }
            else -> error("Unknown viewType $viewType")
        }
    }

    sealed class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        class ItemViewHolder(
            val binding: WidgetPreviewItemViewBinding,
        ) : AdapterViewHolder(binding.root) {

            private val title: TextView = binding.title
            private val preview: ImageView = binding.imageView
            private val premiumImage: ImageView = binding.premiumImage

            fun bind(item: WidgetSkin?) {
                // Always hidden on bind, which also clears any visibility a recycled view carried.
                premiumImage.visibility = View.GONE

                // getIdentifier returns 0 when no string matches, which makes getString throw;
                // that failure and a null item are both captured here. A match gives, for example,
                // "Name (4x2)" when widgetType is 4 and widthCells is 2.
                val titleLocalized = runCatching {
                    val titleResource = itemView.context.resources.getIdentifier(
                        item!!.title,
                        "string",
                        itemView.context.packageName
                    )
                    itemView.context.getString(titleResource) +
                            " (${item.widgetType}x${item.widthCells})"
                }

                // fall back to the raw title when no string resource matches
                title.text = titleLocalized.getOrElse {
                    item?.title
                }

                if (URLUtil.isValidUrl(item?.previewImageFilename)) {
                    Glide.with(preview.context)
                        .load(item?.previewImageFilename)
                        .into(preview)
                } else {
                    // Clearing first cancels any Glide load still pending for a recycled view, so
                    // it cannot replace the drawable set next.
                    Glide.with(preview.context).clear(preview)
                    preview.setImageDrawable(
                        PackageUtilities.getImageResourceAsDrawable(
                            preview.context, item?.previewImageFilename
                                ?: "", preview.context.packageName
                        )
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Items with equal titles count as the same row, so a changed field under the same title
         * is rebound in place rather than inserted.
         */
        val COMPARATOR = object : DiffUtil.ItemCallback<WidgetSkin>() {
            override fun areItemsTheSame(oldItem: WidgetSkin, newItem: WidgetSkin) =
                oldItem.title == newItem.title

            override fun areContentsTheSame(oldItem: WidgetSkin, newItem: WidgetSkin) =
                oldItem == newItem
        }
    }

    init {
        // Holds back restoring the scroll position until the adapter has items.
        stateRestorationPolicy = StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }
}
