package com.zalrotra.weatherinterface.purchases.ui.cards

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.billing.BillingProduct
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.PremiumCardItemBinding
import com.zalrotra.weatherinterface.purchases.domain.SubscriptionUiConfigs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The subscription periods as a row of cards, styled by [config]. The selected card uses the
 * "featured" colors; it starts as the card of config.optionPreselectSelectedMonth, and a tap
 * selects that card and passes its product to [onPeriodSelected].
 */
class PremiumCardsAdapter(
    private val config: SubscriptionUiConfigs,
    private val onPeriodSelected: (BillingProduct) -> Unit
) : ListAdapter<BillingProduct, PremiumCardsAdapter.CardViewHolder>(itemComparator) {

    /** Months of the selected card's period; null selects none. */
    private var selectedMonths: Int? = config.optionPreselectSelectedMonth

    /** Selects the card of [product] and reports it as the chosen period. */
    fun onItemClick(product: BillingProduct) {
        // Selection is kept by months, so every product of that length shows as featured.
        selectedMonths = product.basePhase.subscriptionMonths
        // Every card is rebound, since the previously featured card is not tracked by position.
        notifyItemRangeChanged(0, itemCount)
        // Runs on every tap, also when the tapped card was already selected.
        onPeriodSelected(product)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(
            PremiumCardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val product = getItem(position)
        val months = product.basePhase.subscriptionMonths
        // Featured by month count, not by product, so the preselected months need no product and
        // survive a list update.
        val featured = months == selectedMonths
        val binding = holder.binding
        val context = binding.root.context
        val dp = context.resources.displayMetrics.density

        val textColor = if (featured) config.featuredOptionTextColor else config.optionTextColor
        val trialColor =
            if (featured) config.featuredOptionFreeTrialTextColor else config.optionFreeTrialTextColor
        // The gradient runs top to bottom, from the start color to the background color.
        binding.card.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            if (featured) {
                intArrayOf(config.featuredOptionBackgroundStartColor, config.featuredOptionBackgroundColor)
            } else {
                intArrayOf(config.optionBackgroundStartColor, config.optionBackgroundColor)
            }
        ).apply {
            cornerRadius = 8 * dp
            if (featured) {
                setStroke((config.featuredOptionBorderWidth * dp).toInt(), config.featuredOptionBorderColor)
            } else {
                setStroke((config.optionBorderWidth * dp).toInt(), config.optionBorderColor)
            }
        }
        // Set on every bind with this position's product, so a recycled card never selects the
        // product it showed before.
        binding.card.setOnClickListener { onItemClick(product) }

        // Numbered titles show the count large with the unit below ("12" over "months"); otherwise
        // the period is one line, with 12 months written as a year.
        with(binding) {
            txtMonths.visibility = if (config.optionShowNumberingTitles) View.VISIBLE else View.GONE
            // Set even when hidden, so turning numbered titles on needs no extra bind.
            txtMonths.text = months.toString()
            txtMonths.setTextColor(textColor)
            txtPeriod.text = when {
                // The unit alone, in the plural form chosen by months.
                config.optionShowNumberingTitles ->
                    context.resources.getQuantityString(R.plurals.premium_card_month_unit, months)
                // Checked after numbered titles, so 12 months reads as one year only on one-line
                // titles.
                months == 12 -> context.getString(R.string.premium_card_one_year)
                else -> context.resources.getQuantityString(R.plurals.premium_card_months, months, months)
            }
            txtPeriod.setTextColor(textColor)
            txtPrice.text = product.basePhase.price
            txtPrice.setTextColor(textColor)

            val trialDays = product.trialPhase?.trialDays ?: 0
            txtTrial.visibility = if (trialDays > 0) View.VISIBLE else View.GONE
            txtTrial.text = when (trialDays) {
                0 -> ""
                1 -> context.getString(R.string.premium_yearly_subscription_trial_days_one, "1")
                else -> context.getString(R.string.premium_yearly_subscription_trial_days, trialDays.toString())
            }
            txtTrial.setTextColor(trialColor)

            val savings = savingsPercent(product)
            // Visibility is set on every bind, as a recycled card may have shown a badge.
            txtSavings.visibility = if (savings != null) View.VISIBLE else View.GONE
            if (savings != null) {
                // A savings of 50 shows as "50%".
                txtSavings.text = context.getString(R.string.premium_discount_description, "$savings%")
                txtSavings.setTextColor(config.savingsTextColor)
                txtSavings.background = GradientDrawable().apply {
                    setColor(config.savingsBackgroundColor)
                    setStroke((config.savingsBorderWidth * dp).toInt(), config.savingsBorderColor)
                    cornerRadius = 12 * dp
                }
            }
        }
    }

    /**
     * The savings badge is shown only when config.savingPercentage is on, and only on the card of
     * config.savingMonthsDisplay months: how much cheaper per month it is than the shortest period
     * in the list, in whole percent (12 months at 24.00 against 1 month at 4.00 gives 50); null when
     * it saves nothing.
     */
    private fun savingsPercent(product: BillingProduct): Int? {
        // 0 is off; any other value turns the badge on.
        if (config.savingPercentage == 0) return null
        val phase = product.basePhase
        if (phase.subscriptionMonths != config.savingMonthsDisplay) return null
        // The reference is the shortest period in the list, not the cheapest; an empty list gives
        // no badge.
        val shortest = currentList.minByOrNull { it.basePhase.subscriptionMonths }?.basePhase ?: return null
        // A zero-priced reference would divide by zero. The shortest period never gets a badge
        // against itself.
        if (shortest.totalPrice <= 0.0 || shortest.subscriptionMonths >= phase.subscriptionMonths) return null
        // max(1, ...) keeps a 0-month phase from dividing by zero.
        val monthly = phase.totalPrice / max(1, phase.subscriptionMonths)
        val referenceMonthly = shortest.totalPrice / max(1, shortest.subscriptionMonths)
        // 24.00 over 12 months is 2.00 a month against 4.00, so 1 - 0.5 = 0.5 gives 50. A dearer
        // plan gives 0 or less, and so null.
        return ((1 - monthly / referenceMonthly) * 100).roundToInt().takeIf { it > 0 }
    }

    class CardViewHolder(val binding: PremiumCardItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private val itemComparator = object : DiffUtil.ItemCallback<BillingProduct>() {
            // The same product and offer id is the same card, so a changed product rebinds that
            // card instead of replacing it.
            override fun areItemsTheSame(oldItem: BillingProduct, newItem: BillingProduct): Boolean =
                oldItem.productId == newItem.productId && oldItem.offerId == newItem.offerId

            override fun areContentsTheSame(oldItem: BillingProduct, newItem: BillingProduct): Boolean =
                oldItem == newItem
        }
    }
}
