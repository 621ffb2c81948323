package com.zalrotra.weatherinterface.purchases.ui.buttons

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listeners.MultiClickListener
import com.zalrotra.billing.BillingProduct
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.PremiumButtonItemBinding
import app.listeners.MiscUtils
import com.zalrotra.weatherinterface.purchases.domain.SubscriptionUiConfigs
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity

/**
 * The purchase buttons of the premium screen, styled by config's btnSubscribe values. With the
 * "continue" text option there is a single button (config.btnSubscribeTextResource) that buys the
 * period last picked on the cards; otherwise each of [products] gets its own button labelled with
 * its period and price, and a tap buys that product. Purchases go to [itemClickListener].
 */
class PremiumButtonsAdapter(
    private val activity: PremiumActivity,
    val products: List<BillingProduct>,
    val itemClickListener: OnItemClickListener,
    private val config: SubscriptionUiConfigs
) : RecyclerView.Adapter<PremiumButtonsAdapter.ButtonViewHolder>() {

    /** Receives the product a purchase button stands for. */
    interface OnItemClickListener {
        /** [product] is null when no product matches the selected period. */
        fun onItemClick(product: BillingProduct?)

        /**
         * Product buttons always pass a product, never null. By default they reach onItemClick, so
         * an implementer of onItemClick alone also gets these taps.
         */
        fun onProductClick(product: BillingProduct) = onItemClick(product)
    }

    private val singleButton: Boolean
        get() = config.btnSubscribeTextOption == OPTION_CONTINUE

    /**
     * At most one row in single-button mode, and none when products is empty, so the continue
     * button never shows without products.
     */
    override fun getItemCount(): Int =
        if (singleButton) minOf(1, products.size) else products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder =
        ButtonViewHolder(
            PremiumButtonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        val binding = holder.binding
        val context = binding.root.context
        val dp = context.resources.displayMetrics.density
        val button = binding.btnSubscribe

        button.setTextColor(config.btnSubscribeTextColor)
        // Without clearing the tint, the theme would recolor the drawable set below.
        button.backgroundTintList = null
        button.background = GradientDrawable().apply {
            setColor(config.btnSubscribeBackgroundColor)
            // Width and radius are in dp, scaled to pixels. A width of 1.5 at density 2 gives a 3
            // px stroke, since toInt drops the fraction.
            setStroke((config.btnSubscribeBorderWidth * dp).toInt(), config.btnSubscribeBorderColor)
            cornerRadius = config.btnSubscribeCornerRadius * dp
        }

        if (singleButton) {
            // A zero text resource falls back to the default continue text.
            button.setText(
                if (config.btnSubscribeTextResource != 0) config.btnSubscribeTextResource
                else R.string.premium_continue
            )
            // The trial line belongs to one product, while this button stands for whichever period
            // is picked, so it is hidden.
            binding.txtTrial.visibility = View.GONE
            // The period is read at tap time, so the button follows the cards' selection.
            button.setOnClickListener {
                // The listener gets null when no product has activity.lastSelectedMonth months.
                itemClickListener.onItemClick(
                    products.firstOrNull { it.basePhase.subscriptionMonths == activity.lastSelectedMonth }
                )
            }
            // Skips the per-product binding below, which indexes products by position.
            return
        }

        val product = products[position]
        val phase = product.basePhase
        val price = MiscUtils.concat("- ", phase.price)
        // 12 and 1 months have their own strings. Any other count is passed as text along with the
        // price.
        button.text = when (phase.subscriptionMonths) {
            12 -> context.getString(R.string.premium_yearly_subscription_period_short, price)
            1 -> context.getString(R.string.premium_yearly_subscription_period_one_short, price)
            else -> context.getString(
                R.string.premium_yearly_subscription_period_all_short,
                price,
                phase.subscriptionMonths.toString()
            )
        }
        button.setOnClickListener(MultiClickListener(this, position, CLICK_PRODUCT))

        // No trial phase counts as 0 days and hides the line. The text is still reset, as a
        // recycled row may hold an earlier product's trial.
        val trialDays = product.trialPhase?.trialDays ?: 0
        binding.txtTrial.visibility = if (trialDays > 0) View.VISIBLE else View.GONE
        binding.txtTrial.text = when (trialDays) {
            0 -> ""
            1 -> context.getString(R.string.premium_yearly_subscription_trial_days_one, "1")
            else -> context.getString(R.string.premium_yearly_subscription_trial_days, trialDays.toString())
        }
        binding.txtTrial.setTextColor(config.optionFreeTrialTextColor)
    }

    class ButtonViewHolder(val binding: PremiumButtonItemBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        /** btnSubscribeTextOption for one button that buys the selected period. */
        const val OPTION_CONTINUE = "continue"

        /** MultiClickListener's type for a product button of this adapter. */
        const val CLICK_PRODUCT = 2
    }
}
