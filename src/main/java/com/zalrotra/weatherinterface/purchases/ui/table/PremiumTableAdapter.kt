package com.zalrotra.weatherinterface.purchases.ui.table

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.AppConfig
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.PremiumTableItemBinding

/**
 * The table of what premium brings, one row per feature: a bullet in [bulletColor], the feature in
 * [textColor] and a check mark in [checkIconColor]. Features this build does not have, such as the
 * air quality card or the hurricane tracker, are left out using [appConfig].
 */
class PremiumTableAdapter(
    context: Context,
    private val textColor: Int,
    private val bulletColor: Int,
    private val checkIconColor: Int,
    appConfig: AppConfig
) : RecyclerView.Adapter<PremiumTableAdapter.RowViewHolder>() {

    /**
     * Built once, with strings resolved from the given context, so a changed locale needs a new
     * adapter.
     */
    private val features: List<String> = buildList {
        // The order here is the row order on screen. The first three rows are always present.
        add(R.string.premium_feature_no_ads)
        add(R.string.premium_feature_themes)
        add(R.string.premium_feature_moon)
        if (!appConfig.isGraphHidden()) add(R.string.premium_feature_graphs)
        if (appConfig.isAirQualityEnabled) add(R.string.premium_feature_air_quality)
        // The hurricane row follows the app switch setting.
        if (appConfig.isAppSwitchEnabled()) add(R.string.premium_feature_hurricanes)
    }.map { context.getString(it) }

    override fun getItemCount(): Int = features.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder =
        RowViewHolder(
            PremiumTableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        with(holder.binding) {
            txtFeature.text = features[position]
            txtFeature.setTextColor(textColor)
            txtBullet.setTextColor(bulletColor)
            txtCheck.setTextColor(checkIconColor)
        }
    }

    class RowViewHolder(val binding: PremiumTableItemBinding) : RecyclerView.ViewHolder(binding.root)
}
