/*
 * Binds a list of moon phases to rows showing weekday, date, phase name, illumination, moon age
 * and icon. For non-premium users with a forecast shorter than 30 days, the last position becomes
 * a see-more row whose layout forwards clicks to tryClickListener. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching layout for that type, and onBindViewHolder fills
 * it in. The timezone, date format, typeface and see-more flag are fixed once in init and shared
 * by every bind.
 */
package com.zalrotra.common.weather.forecast.moon

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.Glide
import com.zalrotra.AppConfig
import com.zalrotra.R
import com.zalrotra.common.toCalendar
import com.zalrotra.iab.IABUtils
import com.zalrotra.moon.domain.MoonPhase
import com.zalrotra.sunmoon.MoonPhaseExt
import com.zalrotra.sunmoon.MoonPhaseUtilities
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.TimezoneUtilities

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.abs

class MoonPhaseAdapter(
    context: FragmentActivity,
    val appConfig: AppConfig,
    val appSettings: AppSettings,
    val prefs: Prefs,
    timezone: String,
    latitude: Double,
    tryClickListener: View.OnClickListener,
    iabUtils: IABUtils,
    forecastDays: Int
) : ListAdapter<MoonPhase, ViewHolder>(COMPARATOR) {
    private val context: Context = context
    private var timezone: String
    private val mediumTypeface: Typeface
    private val dateFormat: SimpleDateFormat
    private val latitude: Double
    val tryClickListener: View.OnClickListener = tryClickListener
    private val showSeeMore: Boolean
    private val seeMoreViewType = 1

    init {
        this.timezone = timezone.replace("GMT+", "")
        this.timezone = timezone.replace("GMT-", "")
        this.timezone = TimezoneUtilities.normalizeTimezone(timezone)
        this.latitude = latitude

        // Falls back to the default typeface when the font cannot be loaded.
        mediumTypeface = FontCache.loadTypeface(context, "roboto-medium.ttf") ?: Typeface.DEFAULT

        // The pattern comes from app settings and this one formatter is reused for every row.
        dateFormat = SimpleDateFormat(appSettings.dateFormat)

        // Example: a non-premium user with 7 forecast days gets showSeeMore true, while 30 days or
        // a premium account gives false.
        showSeeMore = !appConfig.isPremiumUser() && forecastDays < 30
    }

    /**
     * When showSeeMore is true, the last position (itemCount - 1) returns type 1, so that position
     * shows the see-more layout instead of its MoonPhase. Every other position gets the default
     * type 0.
     */
    override fun getItemViewType(position: Int): Int = if (position >= itemCount - 1 && showSeeMore) {
        seeMoreViewType
    } else {
        super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            val data = getItem(position) ?: return

            holder.dayText.typeface = mediumTypeface

            val dateInMillis = data.date
            // The weekday is taken from the item's own date, converted to a Calendar, then
            // shortened and upper-cased in the default locale.
            val day = dateInMillis.toCalendar()[Calendar.DAY_OF_WEEK]

            var dayOfWeek =
                WeatherUtilities.getShortWeekday(day, context)
            dayOfWeek = dayOfWeek.uppercase(Locale.getDefault())

            holder.dayText.text = dayOfWeek

            val date = dateFormat.format(dateInMillis)
            holder.dateText.text = date

            val phase = data.moonPhase
            val phaseName = MoonPhaseUtilities.getMoonPhaseName(context, phase)
            holder.moonPhaseText.text = phaseName

            val theme = WeatherThemeUtilities.getWeatherTheme(context, appConfig, appSettings, prefs)
            holder.dayText.setTextColor(theme.primaryTextColor)
            holder.dateText.setTextColor(theme.secondaryTextColor)
            holder.moonPhaseText.setTextColor(theme.tertiaryTextColor)

            // Illumination and age do not read the item's date. They are computed for today at
            // noon shifted forward by the row position, so row N is treated as N days after today,
            // and the result is converted to the location's timezone.
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 12
            calendar.add(Calendar.DAY_OF_MONTH, position)
            CalendarUtilities.applyTimezone(calendar, timezone)
            val moonPhase = MoonPhaseExt(calendar)
            val df = DecimalFormat("0.0")
            // Illumination is shown as an absolute value with one decimal, so -42.37 is displayed
            // as 42.4%.
            var illumination = abs(moonPhase.illumination)
            holder.illuminationText.text = buildString {
                this.append(df.format(illumination))
                this.append("%")
            }
            holder.ageText.text =
                context.resources.getString(R.string.moon_age, df.format(moonPhase.moonAge))

            // The icon is chosen from the phase and the latitude, based on the moon_phase_1
            // resource, and Glide loads it into the view.
            val resource: Int = MoonPhaseUtilities.getMoonIcon(R.drawable.moon_phase_1, phase, latitude)

            Glide.with(context).load(resource).into(holder.iconImage)
        } else {
            // setup the listener
            val linearLayout: LinearLayout = (holder as SeeMoreViewHolder).tryForFreeLayout
            linearLayout.setOnClickListener { tryClickListener.onClick(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Type 0 is the default from getItemViewType, so regular rows get moon_item and any other
        // type gets the unavailable layout.
        return if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context)

                .inflate(R.layout.moon_item, parent, false)
            MyViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)

                .inflate(R.layout.moon_item_unavailable, parent, false)
            val vh = SeeMoreViewHolder(itemView)
            itemView.isClickable = true

            val moonPhasesTryForFreeLayout: LinearLayout =
                itemView.findViewById(R.id.moonPhasesTryForFree)
            // tryForFreeLayout is lateinit, so it has to be set here right after construction,
            // before onBindViewHolder reads it.
            vh.tryForFreeLayout = moonPhasesTryForFreeLayout
            vh
        }
    }

    internal inner class SeeMoreViewHolder(view: View) : ViewHolder(view) {
        lateinit var tryForFreeLayout: LinearLayout
    }

    /**
     * Looks up the row's views once and applies the light font to three labels. dayText's font is
     * then replaced by the medium typeface on every bind.
     */
    inner class MyViewHolder(view: View) : ViewHolder(view) {
        var dayText: TextView
        var dateText: TextView
        var moonPhaseText: TextView
        var illuminationText: TextView
        var ageText: TextView
        var iconImage: ImageView

        init {
            view.isClickable = true
            dayText = view.findViewById(R.id.txtDay)
            dateText = view.findViewById(R.id.txtDate)
            moonPhaseText = view.findViewById(R.id.txtMoonPhase)
            illuminationText = view.findViewById(R.id.txtIllumination)
            ageText = view.findViewById(R.id.txtAge)
            iconImage = view.findViewById(R.id.imgIcon)


            dayText.typeface = FontCache.loadTypeface(context, "roboto-light.ttf")
            dateText.typeface = FontCache.loadTypeface(context, "roboto-light.ttf")
            moonPhaseText.typeface = FontCache.loadTypeface(context, "roboto-light.ttf")
        }
    }

    companion object {
        val COMPARATOR: DiffUtil.ItemCallback<MoonPhase> =
            object : DiffUtil.ItemCallback<MoonPhase>() {
                // Rows are matched by date, so two phases with the same date count as one item.
                // Contents are compared with equals to decide whether to rebind.
                override fun areItemsTheSame(oldItem: MoonPhase, newItem: MoonPhase): Boolean {
                    return oldItem.date == newItem.date
                }

                override fun areContentsTheSame(oldItem: MoonPhase, newItem: MoonPhase): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
