/*
 * Displays each feature string as a dash-prefixed line, using one view type. onCreateViewHolder
 * always returns PremiumConfirmationViewHolder, and onBindViewHolder fills its text from features
 * by position.
 */
package com.zalrotra.weatherinterface.premium

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.weather.databinding.PremiumConfirmationItemBinding

class PremiumConfirmationAdapter (
    private val features: List<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = features.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound; this adapter creates no other type.
        if (holder is PremiumConfirmationViewHolder) {
            holder.binding.txtFeature.text =
                "- ${features[position]}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PremiumConfirmationItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return PremiumConfirmationViewHolder(binding)
    }
}
