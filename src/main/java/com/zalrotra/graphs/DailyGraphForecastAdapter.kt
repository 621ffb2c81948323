/*
 * Shows daily forecasts as fixed-width columns in a RecyclerView, one column per day, with
 * Saturdays and Sundays drawn in their own colors. The list adapter diffs lists by localDate and
 * uses a single layout type. That layout's width is the screen width divided by columnCount,
 * worked out once when the first view is created. Binding fills each column's weekday label,
 * formatted date and condition icon. Icon utilities are initialized in the constructor, before any
 * binding needs them.
 */
package com.zalrotra.graphs

import android.content.Context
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
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.databinding.DailyItemRecordBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.zalrotra.transparentclockweather.R

public class DailyGraphForecastAdapter(
    private val context: Context,
    private val prefs: com.zalrotra.utilities.Prefs,
    private val appConfig: AppConfig,
    private val appSettings: AppSettings,
    private val columnCount: Int
) : ListAdapter<DailyForecast, RecyclerView.ViewHolder>(COMPARATOR) {

    /**
     * Zero means not yet computed. Once set, it is reused for every later view, so a 1080 px
     * screen with columnCount 5 gives 216 px columns from then on.
     */
    private var itemWidth: Int = 0

    /**
     * localDate is expected as six digits: two for the year, then two each for month and day. Both
     * formats use the default locale and time zone.
     */
    private val inputDateFormat = SimpleDateFormat("yyMMdd")
    private val outputDateFormat = SimpleDateFormat(appSettings.dateFormat)

    public companion object {
        // Rows are matched by localDate, and a row is redrawn only when the item's equals reports
        // a change.
        private val COMPARATOR = object : DiffUtil.ItemCallback<DailyForecast>() {
            override fun areItemsTheSame(oldItem: DailyForecast, newItem: DailyForecast) =
                oldItem.localDate == newItem.localDate
            override fun areContentsTheSame(oldItem: DailyForecast, newItem: DailyForecast) =
                oldItem == newItem
        }
    }

    init {
        // Pending scroll state is held back until the adapter has items, so a restored position
        // applies once a list is submitted.
        this.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        // Must run before getWeatherIconDrawable is called in onBindViewHolder.
        WeatherIconUtilities.initialize(appConfig, appSettings)
    }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            null -> throw IllegalStateException("Unknown model type $position")
            else -> R.layout.daily_item_record
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdapterViewHolder.ItemViewHolder) {
            val binding = holder.binding
            val item = getItem(position)

            val c = Calendar.getInstance()

            // The parsed date is used here only to find the day of the week.
            c.time = inputDateFormat.parse(item.localDate)
            val day = c.get(Calendar.DAY_OF_WEEK)

            // Each branch sets the label text, background and text color. This is needed so that a
            // recycled view never keeps the previous day's weekend or weekday colors.
            if (day == Calendar.SUNDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                binding.weekdayText.text =
                    WeatherUtilities.getShortWeekday(
                        item.dayOfWeek,
                        binding.weekdayText.context
                    ).uppercase(Locale.getDefault())
                binding.weekdayText.setBackgroundColor(
                    GraphicsUtils.getColor(R.color.dailyForecastWeekendBand, binding.weekdayText.context)
                )
                binding.weekdayText.setTextColor(
                    GraphicsUtils.getColor(R.color.dailyForecastWeekendTextColor, binding.weekdayText.context))
                binding.root.setBackgroundColor(GraphicsUtils.getColor(R.color.dailyForecastWeekendActBar, context))
            } else {
                binding.weekdayText.text =
                    WeatherUtilities.getShortWeekday(
                        item.dayOfWeek,
                        binding.weekdayText.context
                    ).uppercase(Locale.getDefault())
                binding.weekdayText.setBackgroundColor(GraphicsUtils.getColor(R.color.dailyForecastBand, binding.weekdayText.context))
                binding.weekdayText.setTextColor(GraphicsUtils.getColor(R.color.dailyForecastTextColor, binding.weekdayText.context))
                binding.root.setBackgroundColor(GraphicsUtils.getColor(R.color.dailyForecastActBar, context))
            }

            // Parses the date again and reformats it with the user's date format. The text is
            // empty when parse returns null.
            binding.dateText.text = inputDateFormat.parse(item.localDate)?.let { outputDateFormat.format(it) } ?: ""
            // The icon is chosen from conditionId using the configured icon theme.
            val drawable = WeatherIconUtilities.getWeatherIconDrawable(
                WeatherIconUtilities, context, appConfig,
                appSettings.iconTheme, prefs, item.conditionId, false
            )
            binding.icon.setImageDrawable(drawable)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.daily_item_record -> {
                // Computed on the first view only and cached in itemWidth.
                if (this.itemWidth == 0) {
                    // determine the columnWidth based on column count
                    this.itemWidth = context.resources.displayMetrics.widthPixels / columnCount
                }
                val itemView = inflater.inflate(viewType, parent, false)
                val binding = DailyItemRecordBinding.bind(itemView)
                // Overrides the inflated width so that columnCount columns span the display width.
                val layoutParams = binding.root.layoutParams
                layoutParams.width = itemWidth
                binding.root.layoutParams = layoutParams
                AdapterViewHolder.ItemViewHolder(binding)
            }
            else -> throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    /**
     * ItemViewHolder is the only subclass. onBindViewHolder skips any other holder type.
     */
    public sealed class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        public class ItemViewHolder(binding: DailyItemRecordBinding): AdapterViewHolder(binding.root) {
            public val binding: DailyItemRecordBinding = binding
        }
    }
}
