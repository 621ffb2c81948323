/*
 * Binds a list of HourlyForecast records into one RecyclerView row layout for the share-weather
 * screen. Each row shows a rounded temperature, a time or date label and a condition icon.
 * ListAdapter diffs each submitted list with COMPARATOR, onCreateViewHolder inflates the record
 * binding and onBindViewHolder fills it. Each bind compares the row's formatted date with the
 * previous row's date. That choice decides between a time label in current-condition colors and a
 * date label in day colors. The clock format is fixed when the adapter is built, while the icon
 * theme is read from appSettings on each bind.
 */
package com.zalrotra.share.weather

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.AppConfig
import com.zalrotra.hourly.HourlyForecast
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.weather.R
import com.zalrotra.weather.base.DateFormatUtilities
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.weather.databinding.ShareWeatherHourlyRecordBinding

import java.util.Locale

import kotlin.math.roundToInt

class ShareWeatherHourlyAdapter(
    private val appConfig: AppConfig,
    private val appSettings: AppSettings,
    private val prefs: Prefs,
    private val typeface: Typeface
) : ListAdapter<HourlyForecast, RecyclerView.ViewHolder>(COMPARATOR) {

    /**
     * Read once here, so a clock setting changed after the adapter is built only takes effect in a
     * new adapter.
     */
    private val use24HourClock = appSettings.use24HourClock

    init {
        // RecyclerView holds back restoring saved scroll state until the adapter has items, so a
        // restore is not spent on the empty list shown before data arrives.
        stateRestorationPolicy = StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    /**
     * Every item maps to the single record layout, and the layout id doubles as the view type that
     * onCreateViewHolder checks.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            null -> throw IllegalStateException("Unknown model type $position")
            else -> R.layout.share_weather_hourly_record
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // attachToParent is false because RecyclerView adds the row view itself.
            R.layout.share_weather_hourly_record ->  AdapterViewHolder.ItemViewHolder(ShareWeatherHourlyRecordBinding.inflate(inflater, parent, false))
            else -> throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AdapterViewHolder.ItemViewHolder -> {
                val item = getItem(position)
                holder.binding.run {
                    val ctx = root.context
                    // roundToInt rounds half up to the nearest whole degree: 21.5 becomes 22 and
                    // 21.4 becomes 21. The unit follows after a space.
                    val degree = item.temperature.value.roundToInt()
                    val unit = item.temperature.unit
                    temperature.text = "$degree $unit"

                    time.typeface = typeface
                    val date =
                        DateFormatUtilities.formatDate(
                            ctx,
                            item.localDate
                        ).uppercase(Locale.getDefault())
                    // the first item of the list throws here and gets no previous date
                    val previousRecordDate =
                        runCatching {
                            DateFormatUtilities.formatDate(
                                ctx,
                                getItem(position - 1).localDate
                            ).uppercase(Locale.getDefault())
                        }.getOrNull()

                    // True when this row's formatted date equals the row above it, as for two
                    // hours on the same day. The first row of a new day gives false.
                    val isCurrentHour = date == previousRecordDate
                    this.root.run {

                        // Position 0 and same-day rows show the hour with current-condition
                        // colors. A row that opens a new day shows the uppercase date in day
                        // colors instead, so each change of day is marked once.
                        if (isCurrentHour || position == 0) {
                            time.run {
                                this.typeface = this@ShareWeatherHourlyAdapter.typeface
                                text = FormatUtilities.formatTime(item.localTime, use24HourClock, true)
                                setBackgroundColor(GraphicsUtils.getColor(R.color.currentCondDateBar, ctx))
                                setTextColor(GraphicsUtils.getColor(R.color.cardFgColorDark, ctx))
                            }

                            // This colors the whole row's root view, not only the time label.
                            this.setBackgroundColor(
                                GraphicsUtils.getColor(R.color.currentCondLine1Bg, ctx)
                            )
                        } else {
                            time.run {
                                this.typeface = this@ShareWeatherHourlyAdapter.typeface
                                text = date
                                setBackgroundColor(
                                    GraphicsUtils.getColor(
                                        R.color.currentCondDateBarDay,
                                        ctx
                                    )
                                )
                                setTextColor(
                                    GraphicsUtils.getColor(
                                        R.color.cardFgColorLight,
                                        ctx
                                    )
                                )
                            }

                            this.setBackgroundColor(
                                GraphicsUtils.getColor(R.color.currentCondLine1BgDay, ctx)
                            )
                        }
                    }

                    // The icon depends on the forecast's condition id and night flag plus the icon
                    // theme, which is read from appSettings on every bind.
                    val drawable = WeatherIconUtilities.getWeatherIcon(
                        context = ctx,
                        appConfig = appConfig,
                        weatherIconTheme = appSettings.weatherIconTheme,
                        prefs = prefs,
                        conditionId = item.conditionId,
                        isNight = item.isNight,
                    )
                    icon.setImageDrawable(drawable)
                }
            }
        }
    }

    sealed class AdapterViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        class ItemViewHolder(val binding: ShareWeatherHourlyRecordBinding) :
            AdapterViewHolder(binding.root)
    }

    companion object {
        val COMPARATOR = object : DiffUtil.ItemCallback<HourlyForecast>() {
            // Rows count as the same item when they share local date and local time. A refreshed
            // forecast for the same hour is then treated as a changed row rather than a new one.
            override fun areItemsTheSame(oldItem: HourlyForecast, newItem: HourlyForecast) =
                oldItem.localDate == newItem.localDate && oldItem.localTime == newItem.localTime

            // Uses HourlyForecast's equals, so a row is rebound whenever equals reports a
            // difference.
            override fun areContentsTheSame(oldItem: HourlyForecast, newItem: HourlyForecast) =
                oldItem == newItem
        }
    }
}
