/*
 * Views are built in code rather than inflated: onCreateViewHolder assembles a vertical
 * LinearLayout of three TextViews and hands them to the holder, so onBindViewHolder only sets
 * text. ListAdapter diffs each submitted list on a background thread with COMPARATOR, so only
 * changed hours are rebound. Condition text comes from WeatherConditions, using the Application
 * passed in.
 */
package com.zalrotra.graphs

import android.app.Application
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.hourly.HourlyForecast
import com.zalrotra.weather.WeatherConditions
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The column of hours beside the hourly graphs: one fixed-width cell per hour with the time, the
 * temperature and the condition, so each cell lines up with its point on the charts.
 */
class HourlyGraphForecastAdapter(
    private val application: Application
) : ListAdapter<HourlyForecast, HourlyGraphForecastAdapter.HourViewHolder>(COMPARATOR) {

    class HourViewHolder(
        view: LinearLayout,
        val timeText: TextView,
        val temperatureText: TextView,
        val conditionText: TextView
    ) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourViewHolder {
        val context = parent.context
        val density = context.resources.displayMetrics.density
        /**
         * Builds a centered white label; textSize set this way is in sp, so it follows the user's
         * font scale.
         */
        fun text(sizeSp: Float) = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = sizeSp
            gravity = Gravity.CENTER
        }
        val time = text(12f)
        val temperature = text(16f)
        /**
         * Long condition names wrap to at most two lines.
         */
        val condition = text(10f).apply { maxLines = 2 }
        val cell = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val padding = (4 * density).roundToInt()
            setPadding(padding, padding, padding, padding)
            // The width is fixed in dp, so every cell is equally wide whatever its text; at
            // density 2.75, 64 dp gives 176 px.
            layoutParams = RecyclerView.LayoutParams(
                (CELL_WIDTH_DP * density).roundToInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(time)
            addView(temperature)
            addView(condition)
        }
        return HourViewHolder(cell, time, temperature, condition)
    }

    override fun onBindViewHolder(holder: HourViewHolder, position: Int) {
        val item = getItem(position)
        // localTime is formatted as a two-digit hour, so 7 shows as "07:00".
        holder.timeText.text = String.format(Locale.getDefault(), "%02d:00", item.localTime)
        // The value is rounded to whole degrees before the unit is appended; 21.6 becomes 22.
        holder.temperatureText.text = "${item.temperature.value.roundToInt()}${item.temperature.unit}"
        holder.conditionText.text =
            WeatherConditions.getWeatherCondition(application, item.conditionId, item.isNight)
    }

    companion object {
        private const val CELL_WIDTH_DP = 64

        private val COMPARATOR = object : DiffUtil.ItemCallback<HourlyForecast>() {
            // An hour is identified by its date and hour, so a refreshed list updates that cell in
            // place rather than removing and re-adding it.
            override fun areItemsTheSame(oldItem: HourlyForecast, newItem: HourlyForecast) =
                oldItem.localDate == newItem.localDate && oldItem.localTime == newItem.localTime

            override fun areContentsTheSame(oldItem: HourlyForecast, newItem: HourlyForecast) =
                oldItem == newItem
        }
    }
}
