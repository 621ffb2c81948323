/*
 * Shows the parts of tomorrow as RecyclerView rows. ListAdapter diffs each submitted list with
 * COMPARATOR, and onBindViewHolder fills one inflated row binding from one TomorrowPeriod. The
 * hour range, temperature range and chance of precipitation become text in the theme's text color.
 * The icon comes from the period's condition id, in its day or night form.
 */
package com.zalrotra.tomorrow.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.AppConfig
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.zalrotra.tomorrow.domain.TomorrowPeriod
import com.zalrotra.transparentclockweather.databinding.TomorrowPeriodItemBinding
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.weather.base.FormatUtilities
import kotlin.math.roundToInt

/**
 * The parts of tomorrow, one row each: hours, weather icon and description, temperature range and
 * chance of precipitation, in the colors of [weatherTheme].
 */
class ForecastTomorrowAdapter(
    private val context: Context,
    private val prefs: Prefs,
    private val appConfig: AppConfig,
    private val appSettings: AppSettings,
    private val weatherTheme: WeatherBackgroundTheme,
) : ListAdapter<TomorrowPeriod, ForecastTomorrowAdapter.PeriodViewHolder>(COMPARATOR) {

    class PeriodViewHolder(val binding: TomorrowPeriodItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeriodViewHolder =
        PeriodViewHolder(TomorrowPeriodItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PeriodViewHolder, position: Int) {
        val period = getItem(position)
        val start = period.interval.startHour
        /**
         * The end hour wraps past midnight: a start of 18 with a length of 6 gives (18 + 6) % 24 =
         * 0.
         */
        val end = (start + period.interval.length.toInt()) % 24
        val use24 = appSettings.use24HourFormat
        /**
         * A period starting before 6 or at 18 or later gets the night icon, so a start of 0 is
         * night and a start of 12 is day.
         */
        val isNight = start < 6 || start >= 18
        with(holder.binding) {
            periodHours.text = "${FormatUtilities.formatHour(start, use24, true)} - ${FormatUtilities.formatHour(end, use24, true)}"
            periodDescription.text = period.description
            // roundToInt rounds halves up, so a minimum of 21.5 shows as 22°.
            periodTemperature.text = "${period.minTemperature.roundToInt()}° / ${period.maxTemperature.roundToInt()}°"
            periodPrecipitation.text = "${period.precipitationProbability}%"
            listOf(periodHours, periodDescription, periodTemperature, periodPrecipitation)
                .forEach { it.setTextColor(weatherTheme.textColor) }
            periodIcon.setImageDrawable(
                WeatherIconUtilities.getWeatherIconDrawable(
                    context, appConfig, appSettings.weatherIconTheme, prefs, period.conditionId, isNight
                )
            )
        }
    }

    private companion object {
        val COMPARATOR = object : DiffUtil.ItemCallback<TomorrowPeriod>() {
            // A period keeps its row across submitted lists by its start hour. The data class
            // equality in areContentsTheSame compares every field, so any changed field rebinds
            // just that row.
            override fun areItemsTheSame(oldItem: TomorrowPeriod, newItem: TomorrowPeriod) =
                oldItem.interval.startHour == newItem.interval.startHour
            override fun areContentsTheSame(oldItem: TomorrowPeriod, newItem: TomorrowPeriod) = oldItem == newItem
        }
    }
}
