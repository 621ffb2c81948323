/*
 * Binds each minute forecast step to a row showing its time, icon and precipitation, and
 * highlights the step of the current frame. The DiffUtil comparator treats rows with the same
 * index as the same item and compares them by full equality. A frame change that flips isAnimating
 * on two records therefore rebinds only those two rows. precipitationText is also used by the
 * activity for its header.
 */
package com.zalrotra.weatherinterface.minuteforecast

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.listeners.SwitchClickListener
import com.zalrotra.AppConfig
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.MinuteForecastRecordBinding
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows of the minute forecast: time, condition icon and precipitation of each step; the step of
 * the current animation frame is highlighted. A tap picks that step (see SwitchClickListener 14).
 */
class MinuteForecastAdapter(
    val viewModel: MinuteForecastViewModel,
    private val appConfig: AppConfig,
    private val appSettings: AppSettings,
    private val prefs: Prefs
) : ListAdapter<MinuteForecastRecord, MinuteForecastAdapter.ItemViewHolder>(COMPARATOR) {

    class ItemViewHolder(val binding: MinuteForecastRecordBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Created once per adapter, so the time format setting in effect at construction is used for
     * all rows.
     */
    private val timeFormat = SimpleDateFormat(appSettings.timeFormat, Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(MinuteForecastRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        val context = binding.root.context
        binding.time.text = timeFormat.format(Date(item.time))
        binding.precipitation.text = precipitationText(context, item)
        /**
         * The night icon is requested when the step is not daytime.
         */
        binding.icon.setImageDrawable(
            WeatherIconUtilities.getWeatherIcon(
                context, appConfig, appSettings.weatherIconTheme, prefs, item.conditionId, !item.isDay
            )
        )
        /**
         * The background is reset to transparent for other rows, because recycled views keep their
         * previous color.
         */
        binding.root.setBackgroundColor(
            if (item.isAnimating) GraphicsUtils.getColor(R.color.minute_forecast_current_row, context)
            else Color.TRANSPARENT
        )
        /**
         * A new listener is built on each bind, so a tap always acts on the record currently bound
         * to the row.
         */
        binding.root.setOnClickListener(SwitchClickListener(14, this, item))
    }

    companion object {
        /** "Rain 0.4 mm", "Snow 1.2 mm" or "No precipitation" for [record]. */
        fun precipitationText(context: android.content.Context, record: MinuteForecastRecord): String =
            when {
                // Snow is checked before rain, so a step with rain 0.4 and snow 1.2 shows only the
                // snow text with 1.2. Zero or negative amounts of both give the dry text.
                record.precipitationSnow > 0f ->
                    context.getString(R.string.minute_forecast_snow, record.precipitationSnow)
                record.precipitationRain > 0f ->
                    context.getString(R.string.minute_forecast_rain, record.precipitationRain)
                else -> context.getString(R.string.minute_forecast_dry)
            }

        val COMPARATOR = object : DiffUtil.ItemCallback<MinuteForecastRecord>() {
            // The index identifies a step across updates, even when its values change.
            override fun areItemsTheSame(oldItem: MinuteForecastRecord, newItem: MinuteForecastRecord) =
                oldItem.index == newItem.index

            override fun areContentsTheSame(oldItem: MinuteForecastRecord, newItem: MinuteForecastRecord) =
                oldItem == newItem
        }
    }
}
