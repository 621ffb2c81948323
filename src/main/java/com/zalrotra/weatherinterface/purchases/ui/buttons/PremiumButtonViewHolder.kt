package com.zalrotra.weatherinterface.purchases.ui.buttons

import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.billing.BillingProduct
import com.zalrotra.transparentclockweather.databinding.PremiumButtonItemBinding

/**
 * A purchase button row of the premium screen; a tap on its button (a SwitchClickListener of
 * case 15 with this holder and the product) hands the product to [offerListener].
 */
class PremiumButtonViewHolder(
    val binding: PremiumButtonItemBinding,
    val offerListener: OfferListener
) : RecyclerView.ViewHolder(binding.root) {

    /** Receives the product whose button was tapped. */
    fun interface OfferListener {
        /**
         * Called with the product bound to the tapped holder. As a fun interface it can be given
         * as a lambda.
         */
        fun onOfferSelected(product: BillingProduct)
    }
}
