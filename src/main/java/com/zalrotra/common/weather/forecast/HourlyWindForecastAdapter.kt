/*
 * Builds, once in the constructor, a fixed list of hourly conditions for one location and binds
 * each to a wind row. Nothing reloads the list, so new data needs a new adapter. Whether gusts
 * appear is decided at the same time, from the location's weather provider. Binding turns each
 * hour's km/h speed into the user's unit, picks a Beaufort string from the speed and loads the
 * direction arrow through Glide.
 */
package com.zalrotra.common.weather.forecast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalrotra.AppConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherHourlyCondition
import net.elrilin.ads.share.IAdNativeAdLoader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The rows of the hourly wind page: for each coming hour of the first forecast day onwards, the
 * time, the direction arrow, the speed with direction, the gusts (for providers that report them)
 * and the Beaufort description. Starts at the same hour as the hourly forecast list. The list
 * carries no native ads, so [adLoader] is not used.
 */
class HourlyWindForecastAdapter(
    val activity: FragmentActivity,
    private val appConfig: AppConfig,
    private val appSettings: AppSettings,
    private val prefs: Prefs,
    adLoader: IAdNativeAdLoader,
    forecastData: WeatherDataV2?,
    locationIndex: Int,
    rcHelper: RcHelper
) : RecyclerView.Adapter<HourlyWindForecastAdapter.WindViewHolder>() {

    private val hourlyConditions: List<WeatherHourlyCondition>
    private val showWindGusts: Boolean
    /**
     * Parses the local date strings of the hours for the day label; used only while binding.
     */
    private val dateFormat = SimpleDateFormat("yyMMdd", Locale.US)

    init {
        val location = Locations.getInstance(activity).get(locationIndex)
        showWindGusts = WeatherUtilities.providesWindGusts(
            WeatherUtilities.getWeatherProvider(location, rcHelper, appSettings, prefs)
        )
        // With no forecast the list is empty and the page shows no rows.
        hourlyConditions = if (forecastData == null) {
            emptyList()
        } else {
            // Only day 0's hourly list is used, with null hours dropped before the start index is
            // applied.
            val all = forecastData.getDetailedCondition(0).hourlyConditions.filterNotNull()
            // Clamped to 0..size so that subList cannot throw. With 24 hours, an index of 30 gives
            // 24 and no rows, and -1 gives 0 and all rows.
            val start = WeatherUtilities.getHourlyIndex(
                activity, appSettings.hourlyIndexSetting, forecastData, locationIndex
            ).coerceIn(0, all.size)
            all.subList(start, all.size)
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat findViewById.
     */
    class WindViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayView: TextView = view.findViewById(R.id.day)
        val timeView: TextView = view.findViewById(R.id.time)
        val windIcon: ImageView = view.findViewById(R.id.windIcon)
        val windView: TextView = view.findViewById(R.id.wind)
        val windGustsView: TextView = view.findViewById(R.id.windGusts)
        val forceView: TextView = view.findViewById(R.id.condition)
    }

    /** The short weekday of a "yyMMdd" date, upper case; empty when the date does not parse. */
    private fun weekday(localDate: String?): String {
        // A null or unparsable date gives an empty label; runCatching swallows the ParseException.
        val date = localDate?.let { runCatching { dateFormat.parse(it) }.getOrNull() } ?: return ""
        // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7), in the default time
        // zone.
        val calendar = Calendar.getInstance().apply { time = date }
        return WeatherUtilities.getShortWeekday(calendar.get(Calendar.DAY_OF_WEEK), activity)
            .uppercase(Locale.getDefault())
    }

    override fun getItemCount(): Int = hourlyConditions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WindViewHolder =
        WindViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.hourly_wind_forecast_row, parent, false)
        )

    override fun onBindViewHolder(holder: WindViewHolder, position: Int) {
        val hour = hourlyConditions[position]
        val res = activity.resources

        // the day is shown on the first row and at each midnight
        if (position == 0 || hour.localTime == 0) {
            holder.dayView.visibility = View.VISIBLE
            holder.dayView.text = weekday(hour.localDate)
        } else {
            holder.dayView.visibility = View.GONE
        }
        // localTime is the hour of day; for example, 7 gives "07:00".
        holder.timeView.text = String.format(Locale.getDefault(), "%02d:00", hour.localTime)

        // The speed is built as text in the form "<speed> kmph <direction>" and passed to
        // formatWindCondition together with the user's unit.
        holder.windView.text = WeatherUtilities.formatWindCondition(
            activity, "${hour.windSpeedKmph} kmph ${hour.windShort}", appSettings.windSpeedUnit, true
        )
        // Hidden when the provider gives no gusts or this hour's value is empty. Both branches set
        // visibility because a recycled holder keeps the last row's state.
        if (showWindGusts && hour.windGustKmph.isNotEmpty()) {
            holder.windGustsView.visibility = View.VISIBLE
            holder.windGustsView.text = res.getString(R.string.wind_gusts_text) + ": " +
                WeatherUtilities.formatWindCondition(
                    activity, "${hour.windGustKmph} kmph ${hour.windShort}", appSettings.windSpeedUnit, false
                )
        } else {
            holder.windGustsView.visibility = View.GONE
        }
        // the Beaufort strings follow wind_force_1 (force 0) in scale order
        holder.forceView.text =
            res.getString(R.string.wind_force_1 + WeatherUtilities.getBeaufortScale(hour.windSpeedKmph))

        // The application context ties the load to the app rather than to the activity. into()
        // replaces any load still pending for this recycled ImageView.
        Glide.with(activity.applicationContext)
            .load(WeatherUtilities.getWindDirectionIcon(hour.windDir))
            .into(holder.windIcon)
    }
}
