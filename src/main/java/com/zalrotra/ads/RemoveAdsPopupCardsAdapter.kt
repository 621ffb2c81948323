/*
 * Shows a list of billing products, where entries may be null, as tappable cards in a
 * RecyclerView, using colors and text from a shared AdFreeStyleConfig. There is only one view
 * type, the item layout id. onCreateViewHolder inflates that layout, and onBindViewHolder hands
 * each entry and the style config to ItemViewHolder.bind. A tap on a card sends the bound product
 * to onItemClick. A null entry draws a placeholder card with the placeholder colors and texts. A
 * real product gets a duration title, a price and renewal line, a trial line when a trial phase
 * exists, and a detail line when the config enables it.
 */
package com.zalrotra.ads

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.billing.BillingProduct
import com.zalrotra.common.addDays
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.RemoveAdsPopupItemBinding
import java.util.Date

class RemoveAdsPopupCardsAdapter(
    val styleConfig: AdFreeStyleConfig,
    val onItemClick: (BillingProduct) -> Unit
) : ListAdapter<BillingProduct, RecyclerView.ViewHolder>(itemComparator) {

    companion object {
        val itemComparator = object : DiffUtil.ItemCallback<BillingProduct>() {
            override fun areItemsTheSame(oldItem: BillingProduct, newItem: BillingProduct): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: BillingProduct, newItem: BillingProduct): Boolean {
                return oldItem.productId == newItem.productId
            }
        }
    }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can match on it
     * directly.
     */
    override fun getItemViewType(position: Int) = R.layout.remove_ads_popup_item

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is AdapterViewHolder.ItemViewHolder -> {
                holder.bind(styleConfig, item)
                // The listener is set again on every bind, replacing the previous one, so a
                // recycled holder reports the item it currently shows.
                holder.binding.card.setOnClickListener {
                    item?.let { onItemClick(it) }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.remove_ads_popup_item -> {
                AdapterViewHolder.ItemViewHolder(
                    RemoveAdsPopupItemBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }

            else -> {
                // Only the item layout id is ever returned by getItemViewType, so any other value
                // ends up here.
                throw IllegalStateException("Unknown viewType $viewType")
            }
        }
    }

    abstract class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class ItemViewHolder(val binding: RemoveAdsPopupItemBinding) :
            AdapterViewHolder(binding.root) {
            /**
             * A null subscription selects the placeholder branch; otherwise every text comes from
             * the product's base and trial phases.
             */
            fun bind(
                styleConfig: AdFreeStyleConfig,
                subscription: BillingProduct?,
            ) {
                if (subscription == null) {
                    with(binding) {
                        card.setCardBackgroundColor(styleConfig.placeholderCardColor)
                        title.setTextColor(styleConfig.placeholderTextColor)
                        text1.setTextColor(styleConfig.placeholderTextColor)
                        text2.setTextColor(styleConfig.placeholderTextColor)
                        text3.setTextColor(styleConfig.placeholderTextColor)
                        icon.setColorFilter(styleConfig.placeholderTextColor)
                        title.text = styleConfig.placeholderTitle
                        text1.visibility = View.GONE
                        text2.visibility = View.VISIBLE
                        text2.text = styleConfig.placeholderSubtitle
                        text3.text = styleConfig.placeholderDetail
                    }
                } else {
                    with(binding) {
                        card.setCardBackgroundColor(styleConfig.cardColor)
                        title.setTextColor(styleConfig.textColor)
                        text1.setTextColor(styleConfig.textColor)
                        text2.setTextColor(styleConfig.textColor)
                        text3.setTextColor(styleConfig.textColor)
                        icon.setColorFilter(styleConfig.textColor)
                        text1.visibility = View.VISIBLE
                        // The trial line is shown only when a trial phase exists; its text is
                        // filled in at the end of this branch.
                        text2.visibility = if (subscription.trialPhase != null) View.VISIBLE else View.GONE
                        text3.visibility = if (styleConfig.showDetail) View.VISIBLE else View.GONE
                        text3.text =
                            "• ${root.context.getString(R.string.offer_detail_ad_rewards)}"
                        // With showDuration the plural form is always used, even for 1 or 12
                        // months. removeSuffix strips a trailing colon the plural may carry.
                        if (styleConfig.showDuration) {
                            val duration = root.context.resources.getQuantityString(R.plurals.duration_months,
                                subscription.basePhase.subscriptionMonths.toInt(),
                                subscription.basePhase.subscriptionMonths.toInt()).removeSuffix(":")
                            binding.title.text = "${binding.title.context.getString(R.string.offer_duration)} - $duration"

                        } else {
                            // Without showDuration, 1 and 12 months get their own strings, so 12
                            // reads as one year. Any other count, such as 6, falls back to the
                            // plural.
                            val duration = when (subscription.basePhase.subscriptionMonths) {
                                1 -> title.context.getString(R.string.offer_duration_1_month)
                                12 -> title.context.getString(R.string.offer_duration_1_year)
                                else -> {
                                    root.context.resources.getQuantityString(R.plurals.duration_months,
                                        subscription.basePhase.subscriptionMonths.toInt(),
                                        subscription.basePhase.subscriptionMonths.toInt()).removeSuffix(":")
                                }
                            }
                            binding.title.text = "${binding.title.context.getString(R.string.offer_duration)} - $duration"
                        }

                        // With a trial, this is today plus trialDays, formatted in the device's
                        // date format; for example, 7 trial days gives the date one week from now.
                        // Without a trial, a generic renewal text is used.
                        val renewalDate = subscription.trialPhase?.let { trial ->
                            root.context.getString(R.string.offer_detail_renews_on,
                                DateFormat.getDateFormat(root.context)
                                    .format(addDays(trial.trialDays, Date())))
                        } ?: root.context.getString(R.string.offer_detail_various_renewal)

                        val price = subscription.basePhase.price
                        // The 1- and 12-month strings take only the price; other counts also pass
                        // the month count as text, such as "6". The renewal text is then appended
                        // after a space.
                        val detail1 = when (subscription.basePhase.subscriptionMonths) {
                            1 -> {
                                text1.context.resources
                                    .getString(R.string.offer_detail_1_month,
                                        price)

                            }
                            12 -> {
                                text1.context.resources
                                    .getString(R.string.offer_detail_12_months,
                                        price)
                            }
                            else -> {
                                text1.context.resources
                                    .getString(
                                        R.string.offer_detail_x_months,
                                        price,
                                        subscription
                                            .basePhase
                                            .subscriptionMonths
                                            .toString()
                                    )
                            }
                        } + " $renewalDate"
                        text1.text = "• $detail1"

                        // The plural is chosen by the trial day count, which is also passed as the
                        // format argument.
                        subscription.trialPhase?.let { trial ->
                            text2.text = "• ${root.resources.getQuantityString(R.plurals.offer_detail_trial_h_days,
                                trial.trialDays.toInt(),
                                trial.trialDays.toInt())}"
                        }
                    }
                }
            }
        }
    }

}
