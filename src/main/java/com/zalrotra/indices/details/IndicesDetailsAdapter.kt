/*
 * Renders a list of ActivityItem forecasts as RecyclerView rows. Each submitted list is diffed
 * with COMPARATOR. Every item maps to the single row layout, whose resource id doubles as the view
 * type, so onCreateViewHolder can inflate it directly. onBindViewHolder hands the item to bind
 * along with a flag that is true only for position 0. bind colors the texts by day or night, sizes
 * the score bar from the item's score, builds a weekday/date/time label and highlights some hours.
 * The prefs, settings and format strings come in once through the constructor and are shared by
 * every row.
 */
package com.zalrotra.indices.details

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.AppConfig
import com.zalrotra.common.formatTime
import com.zalrotra.common.toCalendar
import com.zalrotra.indices.model.ActivityCondition
import com.zalrotra.indices.model.ActivityItem
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.IndicesDetailsItemViewBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class IndicesDetailsAdapter(
    private val prefs: Prefs,
    private val appSettings: AppSettings,
    private val appConfig: AppConfig,
    private val dateFormat: String,
    private val timeFormat: String
) : ListAdapter<ActivityItem, RecyclerView.ViewHolder>(COMPARATOR) {

    init {
        setHasStableIds(true)
        // RecyclerView holds back restoring saved scroll state until the adapter has items, so a
        // list that is still empty does not lose that state.
        stateRestorationPolicy = StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    /**
     * The layout resource id is returned as the view type so onCreateViewHolder can pass it
     * straight to inflate.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ActivityItem -> R.layout.indices_details_item_view
            else -> throw IllegalStateException("Unknown model type $position")
        }
    }

    /**
     * Only the row at position 0 gets isToday = true, which shows the header icons and divider.
     * Holders of any other type are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AdapterViewHolder.ItemViewHolder ->
                holder.bind(getItem(position), position == 0, prefs, dateFormat, timeFormat)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.indices_details_item_view -> {
                // attachToRoot is false because RecyclerView attaches the row view itself.
                val view = inflater.inflate(viewType, parent, false)
                val binding = IndicesDetailsItemViewBinding.bind(view)
                return AdapterViewHolder.ItemViewHolder(binding, appConfig, appSettings)
            }
            else -> throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    /**
     * bind lives on the sealed base and checks this against ItemViewHolder to reach binding,
     * appConfig, appSettings and resolveColor.
     */
    sealed class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(
            activityItem: ActivityItem,
            isToday: Boolean,
            prefs: Prefs,
            dateFormat: String,
            timeFormat: String
        ) {
            when (this@AdapterViewHolder) {
                is ItemViewHolder -> {
                    val ctx = binding.root.context
                    val isDayStart = isToday
                    // GONE rather than INVISIBLE, so rows after the first take up no space for the
                    // header.
                    val visibility = if (isDayStart) View.VISIBLE else View.GONE
                    // One text color per row, chosen by isNight, used for the four value texts and
                    // the date label.
                    val containerColor =
                        if (activityItem.isNight) {
                            resolveColor(R.color.forecast_item_border_altitude)
                        } else {
                            resolveColor(R.color.common_when_disabled)
                        }
                    // header stuff
                    binding.precipitationHeaderIcon.visibility = visibility
                    binding.humidityHeaderIcon.visibility = visibility
                    binding.temperatureHeaderIcon.visibility = visibility
                    binding.windHeaderIcon.visibility = visibility
                    binding.headerDivider.visibility = visibility

                    // ui part 1
                    binding.precipitationText.run {
                        text = activityItem.precipitationProbability.toString() + "%"
                        setTextColor(containerColor)
                    }
                    binding.humidityText.run {
                        text = activityItem.humidity.toString() + "%"
                        setTextColor(containerColor)
                    }
                    binding.temperatureText.run {
                        // The same useCelsius flag drives both the conversion helper and the unit
                        // suffix, so the number and its C/F label stay in step.
                        val t = WeatherUtilities.toFahrenheitIntIfNeeded(
                            activityItem.temperature.toFloat(),
                            appSettings.useCelsius
                        )
                        text = "$t °${if (appSettings.useCelsius) "C" else "F"}"
                        setTextColor(containerColor)
                    }
                    binding.windText.run {
                        // The raw speed is labeled kmph, and the helper receives the user's
                        // windSpeedUnit alongside it.
                        val w = "${activityItem.windSpeed} kmph"

                        text = WeatherUtilities.formatWindConditionFull(
                            ctx, w, appSettings.windSpeedUnit, true, false
                        )

                        setTextColor(containerColor)
                    }

                    // score bar
                    binding.scoreBar.run {
                        // Each known condition has its own color; any other value falls back to
                        // common_good.
                        val conditionColor: Int =
                            when (activityItem.forecast.condition) {
                                ActivityCondition.EXCELLENT -> resolveColor(R.color.activity_excellent)
                                ActivityCondition.AVERAGE -> resolveColor(R.color.activity_average)
                                ActivityCondition.POOR -> resolveColor(R.color.activity_poor)
                                else -> resolveColor(R.color.common_good)
                            }

                        setBackgroundColor(conditionColor)

                        val barLp = layoutParams
                        val maxHeight = binding.root.context.resources.getDimensionPixelSize(
                            R.dimen.indices_bar_max_height
                        )

                        // score is treated as a percentage of the max bar height. Multiplying
                        // before dividing keeps integer precision: score 45 with a 200px max gives
                        // 9000 / 100 = 90px, where dividing first would give 0 for every score
                        // under 100.
                        barLp.height = activityItem.forecast.score * maxHeight / 100
                        // Assigning layoutParams back makes the view lay out again at the new
                        // height.
                        layoutParams = barLp
                    }

                    val tCalendar = activityItem.date
                    val c = tCalendar.toCalendar()

                    // The label is the uppercase short weekday, a space, the date, then the time
                    // on a second line.
                    binding.dateText.run {
                        val dayOfWeek = c.get(Calendar.DAY_OF_WEEK)
                        text = WeatherUtilities.getShortWeekday(dayOfWeek, ctx).uppercase(Locale.getDefault()) +
                                " " +
                                SimpleDateFormat(dateFormat).format(c.time) +
                                "\n" +
                                formatTime(activityItem.date, timeFormat)
                        setTextColor(containerColor)
                    }

                    val drawable = WeatherIconUtilities.getWeatherIconDrawable(
                        ctx, appConfig,
                        appSettings.weatherIconTheme, prefs, activityItem.conditionId, activityItem.isNight
                    )
                    binding.weatherIcon.setImageDrawable(drawable)

                    // Night rows use the highlight color for both the border and the date
                    // background. Day rows mark only hours 6, 12 and 18, the values in 6..21 that
                    // divide by 6, with a bold white label; hour 9 or 15, for example, gets the
                    // plain style.
                    binding.border.run {
                        if (activityItem.isNight) {
                            setBackgroundColor(resolveColor(R.color.common_border_highlight))
                            binding.dateText.setBackgroundColor(resolveColor(R.color.common_border_highlight))
                        } else {
                            setBackgroundColor(resolveColor(R.color.common_border))
                            if (c.get(Calendar.HOUR_OF_DAY) in 6..21 &&
                                c.get(Calendar.HOUR_OF_DAY) % 6 == 0
                            ) {
                                binding.dateText.setBackgroundColor(resolveColor(R.color.common_when_enabled))
                                binding.dateText.setTextColor(resolveColor(R.color.common_white))
                                binding.dateText.setTypeface(null, Typeface.BOLD)
                            } else {
                                binding.dateText.setBackgroundColor(resolveColor(R.color.common_border))
                                binding.dateText.setTextColor(resolveColor(R.color.common_when_disabled))
                                binding.dateText.setTypeface(null, Typeface.NORMAL)
                            }
                        }
                    }
                    // Midnight rows override whatever the block above set, day or night. This must
                    // run after that block or its styling would replace this one.
                    if (c.get(Calendar.HOUR_OF_DAY) == 0) {
                        binding.dateText.setBackgroundColor(resolveColor(R.color.greyed_out))
                        binding.dateText.setTextColor(resolveColor(R.color.weather_ultraviolet))
                        binding.dateText.setTypeface(null, Typeface.NORMAL)
                    }
                }
            }
        }

        class ItemViewHolder(
            val binding: IndicesDetailsItemViewBinding,
            val appConfig: AppConfig,
            val appSettings: AppSettings
        ) : AdapterViewHolder(binding.root) {

            /**
             * Colors resolve against the row's own context, so resources qualified for the current
             * theme or configuration apply.
             */
            fun resolveColor(@ColorRes id: Int) = ContextCompat.getColor(binding.root.context, id)

        }
    }

    companion object {
        /**
         * DiffUtil uses these to match old and new rows and to decide which ones need rebinding.
         */
        val COMPARATOR = object : DiffUtil.ItemCallback<ActivityItem>() {

            override fun areItemsTheSame(
                oldItem: ActivityItem,
                newItem: ActivityItem
            ): Boolean {
                // Identity rests on the date alone, so two items with the same date count as the
                // same row.
                return when (oldItem) {
                    else ->
                        oldItem.date == newItem.date
                }
            }

            // Rows whose items compare equal under equals keep their current binding.
            override fun areContentsTheSame(
                oldItem: ActivityItem,
                newItem: ActivityItem
            ): Boolean =
                oldItem == newItem
        }
    }
}
