/*
 * Renders NewsFeed items as rows showing date, source, title, time and a Glide-loaded image, and
 * reports taps through onItemClick. Lists given to submitList are diffed with COMPARATOR, so only
 * changed rows are rebound. Each holder gets one click listener when it is created. That listener
 * looks up the item by bindingAdapterPosition at tap time, so a recycled holder reports the
 * article it now shows. There is one view type, the item layout id.
 */
package com.zalrotra.news.ui.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalrotra.news.model.NewsFeed
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.NewsFeedItemViewBinding

class NewsFeedAdapter(
    val onItemClick: (NewsFeed) -> Unit
): ListAdapter<NewsFeed, RecyclerView.ViewHolder>(COMPARATOR) {

    companion object {
        /**
         * Items are matched by title alone, and contents are compared with equals. For example, an
         * article that keeps its title but gets a new image URL counts as the same item with
         * changed contents, so its row is rebound in place. Two different articles with the same
         * title count as one item.
         */
        private val COMPARATOR = object : DiffUtil.ItemCallback<NewsFeed>() {
            override fun areItemsTheSame(oldItem: NewsFeed, newItem: NewsFeed): Boolean =
                oldItem.title == newItem.title
            override fun areContentsTheSame(oldItem: NewsFeed, newItem: NewsFeed): Boolean =
                oldItem == newItem
        }
    }

    /** Public so the shared click listeners can read the item of a tapped holder. */
    public override fun getItem(position: Int): NewsFeed = super.getItem(position)

    init {
        // PREVENT_WHEN_EMPTY holds back scroll-state restoration until a non-empty list is
        // submitted. The feed arrives asynchronously, and restoring into an empty list would lose
        // the saved position.
        setStateRestorationPolicy(StateRestorationPolicy.PREVENT_WHEN_EMPTY)
    }

    /**
     * The layout resource id doubles as the view type, which lets onCreateViewHolder pick what to
     * inflate by matching the same id.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            null -> error("Unknown model type $position")
            else -> R.layout.news_feed_item_view
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AdapterViewHolder.ItemViewHolder -> getItem(position).let { item ->
                holder.binding.apply {
                    tvItemDate.text = item.dateSrt
                    tvSource.text = item.source
                    tvItemTitle.text = item.title
                    tvItemTime.text = item.timeSrt
                    tvSource.isVisible = true

                    // Glide.with(view) ties the request to the view's lifecycle. into() replaces
                    // any earlier request on this ImageView, so a recycled row does not end up
                    // with the previous article's picture. A failed load shows emoji_sad.
                    ivItemImage.also {
                        Glide.with(it)
                            .load(item.imageUrl)
                            .error(R.drawable.emoji_sad)
                            .into(it)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.news_feed_item_view -> AdapterViewHolder.ItemViewHolder(
                NewsFeedItemViewBinding.inflate(inflater, parent, false)
            ).apply {
                // The listener is attached once per holder rather than on every bind.
                binding.itemContainer.setOnClickListener {
                    onItemClick(getItem(bindingAdapterPosition))
                }
            }
            else -> error("Unknown viewType $viewType")
        }
    }

    /**
     * The sealed base lets the when in onBindViewHolder match holder kinds. ItemViewHolder is its
     * only subclass.
     */
    sealed class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class ItemViewHolder(val binding: NewsFeedItemViewBinding) : AdapterViewHolder(binding.root)
    }

}
