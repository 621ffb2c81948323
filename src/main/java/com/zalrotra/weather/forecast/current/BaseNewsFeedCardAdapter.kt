/*
 * Shows news stories in a RecyclerView, one row per NewsFeed. ListAdapter uses DiffUtil to work
 * out the row changes when a new list is submitted. onCreateViewHolder inflates the row binding
 * and attaches a click listener once per holder, and onBindViewHolder fills that binding from
 * getItem. Only one row type exists, keyed by its layout id, and any other type raises an error.
 */
package com.zalrotra.weather.forecast.current

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalrotra.news.model.NewsFeed
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.NewsFeedItemViewBinding
import listeners.HolderClickListener

/**
 * The constructor is protected, so only subclasses create instances. Rows count as the same story
 * when their titles match, so two stories with one title are treated as one item. Contents are
 * compared with equals.
 */
open class BaseNewsFeedCardAdapter protected constructor() :
    ListAdapter<NewsFeed, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<NewsFeed>() {

        override fun areItemsTheSame(
            oldItem: NewsFeed,
            newItem: NewsFeed,
        ): Boolean {
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(
            oldItem: NewsFeed,
            newItem: NewsFeed,
        ): Boolean {
            return oldItem == newItem
        }
    }
    ) {

    companion object {
        /**
         * A layout resource id serves as the view type value.
         */
        const val defaultViewType: Int = R.layout.news_feed_item_view
    }

    /** The story at [position]; public so the row click listeners can read it. */
    public override fun getItem(position: Int): NewsFeed = super.getItem(position)

    override fun getItemViewType(
        position: Int,
    ): Int {
        return when (getItem(position)) {
            null -> {
                error("Unknown model type $position")
            }

            else -> {
                defaultViewType
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // A holder that isn't an ItemViewHolder is left unbound.
        if (holder is AdapterViewHolder.ItemViewHolder) {
            val item = getItem(position)
            val binder = holder.binding
            binder.date.text = item.dateSrt
            val imgUrl = item.imageUrl
            val newsSource = item.source
            binder.newsSource.text = newsSource
            binder.title.text = item.title
            binder.time.text = item.timeSrt
            binder.newsSource.visibility = View.GONE

            // Glide ties the load to this image view and shows noimage if the URL fails to load.
            binder.image.apply {
                Glide.with(this)
                    .load(imgUrl)
                    .error(R.drawable.noimage)
                    .into(this)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            defaultViewType -> {
                val holder = AdapterViewHolder.ItemViewHolder(
                    NewsFeedItemViewBinding.inflate(
                        inflater,
                        parent,
                        false,
                    ),
                )
                // The listener is set once per holder rather than on each bind. It receives the
                // adapter and the holder instead of a fixed position.
                holder.binding.root.setOnClickListener(
                    HolderClickListener(
                        1,
                        this@BaseNewsFeedCardAdapter,
                        holder,
                    ),
                )
                holder
            }

            else -> {
                error("Unknown viewType $viewType")
            }
        }
    }

    abstract class AdapterViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {

        class ItemViewHolder(
            val binding: NewsFeedItemViewBinding,
        ) : AdapterViewHolder(binding.root)
    }
}
