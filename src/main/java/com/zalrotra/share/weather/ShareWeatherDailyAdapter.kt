/*
 * Renders DailyForecast rows for the share-weather screen using a single row layout. ListAdapter
 * diffs each submitted list through COMPARATOR. Rows are matched by their yyMMdd localDate key and
 * redrawn when equals reports a difference. onBindViewHolder writes rounded high and low
 * temperatures and a condition icon from the configured icon theme. It also writes a day label
 * whose colours and second line depend on whether the date is a weekend day.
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
import com.zalrotra.daily.DailyForecast
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.weather.R
import com.zalrotra.weather.base.DateFormatUtilities
import com.zalrotra.weather.databinding.ShareWeatherDailyRecordBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

/**
 * appSettings.dateFormat is read only once, when timeFormat is built, so this adapter instance
 * does not pick up a later change to that setting.
 */
class ShareWeatherDailyAdapter(
    val appConfig: AppConfig,
    val appSettings: AppSettings,
    val prefs: Prefs,
    val typeface: Typeface
) :
    ListAdapter<DailyForecast, RecyclerView.ViewHolder>(COMPARATOR) {

    /**
     * Only ItemViewHolder is bound, and any other holder passes through onBindViewHolder
     * untouched.
     */
    sealed class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class ItemViewHolder(val binding: ShareWeatherDailyRecordBinding) :
            AdapterViewHolder(binding.root)
    }

    init {
        // Holds back restoring the saved scroll position until the adapter has items, so a list
        // submitted after recreation can still restore it.
        stateRestorationPolicy = StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    /**
     * Parses the six-digit localDate keys into Date values at midnight in the default time zone.
     */
    val dateKeyFormat = SimpleDateFormat("yyMMdd")
    val timeFormat = SimpleDateFormat(appSettings.dateFormat)

    /**
     * Every row uses the single record layout, and its resource id also serves as the view type
     * that onCreateViewHolder checks.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            null -> throw IllegalStateException("Unknown model type $position")
            else -> R.layout.share_weather_daily_record
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AdapterViewHolder.ItemViewHolder -> {
                val item = getItem(position)
                val binding = holder.binding
                val context = binding.root.context

                // high-low temps
                binding.high.text =
                    "${item.highTemperature.roundToInt()} ${item.temperatureUnit}"
                binding.low.text =
                    "${item.lowTemperature.roundToInt()} ${item.temperatureUnit}"

                // date
                val day = binding.date
                day.typeface = typeface
                val dateFormatted =
                    DateFormatUtilities.formatDay(
                        context,
                        item.localDate // "yyMMdd"
                    )
                // The formatted day name is upper-cased with the device locale and used in both
                // branches below.
                val localDate = dateFormatted.uppercase(Locale.getDefault())
                val calendar = Calendar.getInstance()
                // The same key is parsed again into a Calendar only to read its weekday.
                calendar.time =
                    dateKeyFormat.parse(item.localDate)
                val theView: View = binding.root
                // Saturday and Sunday rows get one set of colours and only the day name. Other
                // days get a second set of colours and a second line formatted with the settings'
                // date pattern.
                when {
                    calendar[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY ||
                            calendar[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY -> {
                        day.typeface = typeface
                        day.text = localDate
                        day.setBackgroundColor(GraphicsUtils.getColor(2131101342, context))
                        day.setTextColor(GraphicsUtils.getColor(2131101346, context))
                        theView.setBackgroundColor(GraphicsUtils.getColor(2131101344, context))
                    }
                    else -> {
                        day.typeface = typeface
                        val d = dateKeyFormat.parse(item.localDate)
                        val tf = if (d != null) {
                            timeFormat.format(d)
                        } else {
                            null
                        }
                        // If parsing returned null, the second line is left empty rather than
                        // showing the text null.
                        day.text = localDate + "\n" + (tf ?: "")
                        day.setBackgroundColor(GraphicsUtils.getColor(2131101341, context))
                        day.setTextColor(GraphicsUtils.getColor(2131101345, context))
                        theView.setBackgroundColor(GraphicsUtils.getColor(2131101343, context))
                    }
                }

                // icon
                val icon = WeatherIconUtilities.getWeatherIcon(
                    WeatherIconUtilities,
                    context,
                    appConfig,
                    appSettings.iconTheme,
                    prefs,
                    item.conditionId,
                    false
                )
                // The icon is set on every bind, so a recycled row does not keep the previous
                // row's image.
                binding.icon.setImageDrawable(icon)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Unknown view types throw, which matches getItemViewType, since it only returns the
        // record layout id.
        return when (viewType) {
            R.layout.share_weather_daily_record -> {
                val rootView = inflater
                    .inflate(R.layout.share_weather_daily_record, parent, false)
                val binding = ShareWeatherDailyRecordBinding.bind(rootView)
                AdapterViewHolder.ItemViewHolder(binding)
            }
            else -> throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    companion object {
        val COMPARATOR =
            object : DiffUtil.ItemCallback<DailyForecast>() {
                override fun areItemsTheSame(
                    oldItem: DailyForecast,
                    newItem: DailyForecast
                ): Boolean {
                    // Rows are matched by date key, so two forecasts with the same localDate in
                    // one list count as the same item.
                    return oldItem.localDate == newItem.localDate
                }

                override fun areContentsTheSame(oldItem: DailyForecast, newItem: DailyForecast): Boolean {
                    // Uses DailyForecast's equals, so a changed value for an unchanged date
                    // rebinds that row in place.
                    return oldItem == newItem
                }
            }
    }

}
