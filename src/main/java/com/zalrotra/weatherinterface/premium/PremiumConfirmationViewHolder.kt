/*
 * Keeps an inflated feature row binding so the adapter can set its text directly.
 */
package com.zalrotra.weatherinterface.premium

import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.weather.databinding.PremiumConfirmationItemBinding

class PremiumConfirmationViewHolder (val binding: PremiumConfirmationItemBinding) :
    RecyclerView.ViewHolder(binding.root)
