/*
 * Shows an hourly forecast for one saved location as a RecyclerView list, with native ad rows
 * mixed in. The constructor reads alert thresholds, provider capabilities, theme colors and unit
 * settings once. It copies the hourly entries of the first detailed condition from a computed
 * start index. When ads are on, it inserts null entries as ad slots and reports their count to the
 * ad loader. getItemViewType maps those nulls to type 1, onCreateViewHolder turns type 1 into a
 * NativeAdViewHolder and every other type into a MyViewHolder, and onBindViewHolder fills a
 * forecast row from its entry or passes the position to the ad holder.
 */
package com.zalrotra.common.weather.forecast

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.transparentclockweather.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.AppConfig
import com.zalrotra.ads.NativeAdViewHolder
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.precipitation.PrecipitationUtils
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.WeatherConditions
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherHourlyCondition

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import net.elrilin.ads.share.IAdNativeAdLoader

/**
 * forecastData, locationIndex and rcHelper are read only in init and are not kept as fields;
 * activity stays public and is used during binding for resources, fonts and Glide.
 */
class HourlyForecastAdapter(val activity: FragmentActivity,
                            private val appConfig: AppConfig,
                            private val appSettings: AppSettings,
                            private val prefs: Prefs,
                            private val adLoader: IAdNativeAdLoader,
                            forecastData: WeatherDataV2,
                            locationIndex: Int,
                            rcHelper: RcHelper,
                            iabUtils: IABUtils) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Alert thresholds are read once from prefs; the temperature ones are compared with
     * whole-degree Celsius values and the wind one with the km/h speed in onBindViewHolder.
     */
    private val highTempWarning: Int
    private val lowTempWarning: Int
    private val strongWindWarning: Int
    /**
     * Weather provider type of the location; it decides which optional rows appear, how
     * precipitation is formatted, and whether city-level pressure can be used, which needs type 7.
     */
    private val locationType: Int

    private val lightTypeface: Typeface
    private val regularTypeface: Typeface
    private val mediumTypeface: Typeface
    private val primaryTextColor: Int
    private val secondaryTextColor: Int
    private val tertiaryTextColor: Int
    private val accentTextColor: Int
    private val detailTextColor: Int

    /**
     * Sunrise and sunset of the current condition, as returned by TimeUtilities.getTimeOfDay;
     * every hourly row is judged night or day against these same two values, whatever its date.
     */
    private val sunriseMinutes: Int
    private val sunsetMinutes: Int

    private val isImperial: Boolean
    private val showTempAlerts: Boolean
    private val showWindAlerts: Boolean
    private val showWindGusts: Boolean
    /**
     * Working copy of the hourly entries from the start index on; a null element marks an ad slot,
     * so indexes here are adapter positions with ads counted.
     */
    private val hourlyConditions: ArrayList<WeatherHourlyCondition?> = ArrayList()

    /**
     * Capability flags for the current provider; each one decides whether its detail row is filled
     * or hidden during binding.
     */
    private val showPrecipitationProb: Boolean
    private val showPrecipitationAmount: Boolean
    private val showPressure: Boolean
    private val showUvIndex: Boolean
    private val showVisibility: Boolean
    private val useCityPressure: Boolean

    init {
        val loc = Locations.getInstance(activity).get(locationIndex)
        // Gust rows are filled only if the location's provider reports gusts.
        showWindGusts = WeatherUtilities.providesWindGusts(WeatherUtilities.getWeatherProvider(loc, rcHelper, appSettings, prefs))
        // is in-app alerts enabled
        showTempAlerts = ApplicationUtilities.isAlertsEnabled(activity, prefs)
        // The temperature and wind alert flags come from the same alerts-enabled check, so they
        // always hold the same value.
        showWindAlerts = ApplicationUtilities.isAlertsEnabled(activity, prefs)
        // Prefs.getInt takes the default first and the key second; the defaults come from integer
        // resources.
        lowTempWarning = prefs.getInt(activity.resources.getInteger(R.integer.lowTemperatureWarningDefault), "lowTemperatureWarning")
        highTempWarning = prefs.getInt(activity.resources.getInteger(R.integer.highTemperatureWarningDefault), "highTemperatureWarning")
        strongWindWarning = prefs.getInt(activity.resources.getInteger(R.integer.strongWindWarningDefault), "strongWindWarning")

        // get the forecast
        // use the hourly conditions of the first detailed condition
        val startIndex = WeatherUtilities.getHourlyIndex(activity, appSettings.hourlyIndexSetting, forecastData, locationIndex)

        // Copies from startIndex to the end of the first detailed condition's hourly list; addAll
        // copies the references into this ArrayList, so the ad insertions below leave the
        // forecast's own list unchanged. A startIndex past the list size makes subList throw.
        hourlyConditions.addAll(forecastData.getDetailedCondition(0).hourlyConditions.subList(startIndex, forecastData.getDetailedCondition(0).hourlyConditions.size))
        // The !! makes construction fail with a NullPointerException if a font cannot be loaded.
        lightTypeface = FontCache.loadTypeface(activity, "roboto-light.ttf")!!
        regularTypeface = FontCache.loadTypeface(activity, "roboto-regular.ttf")!!
        mediumTypeface = FontCache.loadTypeface(activity, "roboto-medium.ttf")!!
        val weatherTheme = WeatherThemeUtilities.getWeatherTheme(activity, appConfig, appSettings, prefs)
        primaryTextColor = weatherTheme.primaryTextColor
        secondaryTextColor = weatherTheme.secondaryTextColor
        tertiaryTextColor = weatherTheme.tertiaryTextColor
        // Detail rows use the theme's tertiary color, the same color as the condition text.
        detailTextColor = weatherTheme.tertiaryTextColor
        accentTextColor = weatherTheme.accentTextColor
        isImperial = appSettings.useFahrenheit

        // day beginning, day end
        val sunriseDatePart = forecastData.currentCondition.sunrise
        sunriseMinutes = TimeUtilities.getTimeOfDay(sunriseDatePart)
        val sunsetDatePart = forecastData.currentCondition.sunset
        sunsetMinutes = TimeUtilities.getTimeOfDay(sunsetDatePart)

        val location = Locations.getInstance(activity).get(locationIndex)
        locationType = WeatherUtilities.getWeatherProvider(location, rcHelper, appSettings, prefs)
        showPrecipitationProb = WeatherUtilities.providesPrecipitationChance(locationType)
        showPrecipitationAmount = WeatherUtilities.providesPrecipitationAmount(locationType)
        showPressure = WeatherUtilities.providesPressure(locationType)
        showUvIndex = WeatherUtilities.providesUvIndex(locationType)
        // Visibility is shown only for provider types 2 and 6, and not through a capability lookup
        // like the other rows.
        showVisibility = locationType == 2 || locationType == 6

        // City-level pressure needs the preference switched on and a mercury-based unit, mmHg or
        // inHg; onBindViewHolder also requires provider type 7.
        useCityPressure = (ApplicationUtilities.isCityLevelPressureEnabled(prefs)
                && (appSettings.pressureUnit == WeatherUnits.PressureUnit.mmhg
                || appSettings.pressureUnit == WeatherUnits.PressureUnit.inhg))

        // insert ad placeholders
        if (appConfig.isAdsEnabled()) {
            // An interval of 0 places ads before the entries whose localTime is 0 or 12, once past
            // index 5; any other interval places one every interval positions.
            val interval = rcHelper.getHourlyAdInterval()
            var adCount = 0
            var j = 0
            // The size is read again on each pass because insertions grow the list while it is
            // being walked.
            while (j < hourlyConditions.size) {
                val item = hourlyConditions[j]
                if (item != null) {
                    // Example: with j past 5, an entry whose localTime is 12 gets a null inserted
                    // before it, then j is advanced twice, so the loop resumes after that entry
                    // rather than meeting it again.
                    if (interval == 0) {
                        if (j > 5) {
                            when (item.localTime) {
                                0, 12 -> {
                                    // insert a null ad entry
                                    hourlyConditions.add(j, null)
                                    adCount++
                                    j++
                                }
                            }
                        }
                    } else {
                        // Example with interval 4 and ten entries: a null goes in at 4 and j jumps
                        // to 6, then another null goes in at 8 and j jumps to 10. This gives nulls
                        // at positions 4 and 8 of a twelve-element list, because j counts
                        // positions that include earlier ads.
                        if (j > 0 && j % interval == 0) {
                            // insert a null ad entry
                            hourlyConditions.add(j, null)
                            adCount++
                            j++
                        }
                    }
                }
                // Advances past the current element; together with the extra j++ above, it skips
                // both the new null and the entry it displaced.
                j++
            }
            // Tells the loader how many ad slots were inserted; the count stays 0 when no position
            // qualifies.
            adLoader.setAdCount(adCount)
        }
    }

    override fun getItemCount(): Int {
        return hourlyConditions.size
    }

    override fun getItemViewType(position: Int): Int {
        // Null entries become view type 1 only when ads are enabled; position 0 is never an ad,
        // matching the insertion loop, which inserts at index 1 or later.
        return if (appConfig.isAdsEnabled() && position > 0 && position < hourlyConditions.size && hourlyConditions[position] == null) 1 else 0
    }

    /**
     * Styles each forecast row before reading its data, so recycled rows get their typefaces and
     * colors even when the entry turns out to be null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imperial = this.isImperial

        if (holder is MyViewHolder) {
            holder.dayHeaderView.typeface = mediumTypeface
            holder.dayView.typeface = mediumTypeface
            holder.timeView.typeface = FontCache.loadTypeface(activity, "roboto-regular.ttf")
            holder.conditionView.typeface = FontCache.loadTypeface(activity, "roboto-medium.ttf")
            holder.precipitationView.typeface = lightTypeface
            holder.humidityView.typeface = lightTypeface
            holder.pressureView.typeface = lightTypeface
            holder.dewPointView.typeface = lightTypeface
            holder.uvIndexView.typeface = lightTypeface
            holder.windView.typeface = lightTypeface
            holder.windGustsView.typeface = lightTypeface
            holder.visibilityView.typeface = lightTypeface

            val bgColorBasedOnTheme = GraphicsUtils.getColor(android.R.color.transparent, activity)
            holder.dateLayout.setBackgroundColor(bgColorBasedOnTheme)
            holder.tempView.typeface = FontCache.loadTypeface(activity, "roboto-medium.ttf")
            holder.feelsLikeView.typeface = regularTypeface

            holder.dayHeaderView.setTextColor(primaryTextColor)
            holder.dayView.setTextColor(primaryTextColor)
            holder.timeView.setTextColor(secondaryTextColor)
            holder.conditionView.setTextColor(tertiaryTextColor)
            holder.precipitationView.setTextColor(detailTextColor)
            holder.humidityView.setTextColor(detailTextColor)
            holder.pressureView.setTextColor(detailTextColor)
            holder.dewPointView.setTextColor(detailTextColor)
            holder.uvIndexView.setTextColor(detailTextColor)
            holder.windView.setTextColor(detailTextColor)
            holder.windGustsView.setTextColor(detailTextColor)
            holder.visibilityView.setTextColor(detailTextColor)
            holder.tempView.setTextColor(accentTextColor)
            holder.feelsLikeView.setTextColor(accentTextColor)

            // A null entry in a MyViewHolder ends binding here, with only the styling applied.
            val hourlyCondition: WeatherHourlyCondition = hourlyConditions[position] ?: return

            // The day header appears on the first row of a new local date, found by comparing this
            // entry with the previous forecast entry.
            var showDateHeader = false
            if (position > 0) {
                try {
                    var prevLocalDate: String? = null
                    if (hourlyConditions[position - 1] != null) {
                        prevLocalDate = hourlyConditions[position - 1]!!.localDate
                    }
                    // If the previous slot is an ad, the entry two back is used instead, but only
                    // when position - 2 is above zero; when no previous date is found, the header
                    // flag stays false.
                    if (prevLocalDate == null) {
                        if (position - 2 > 0) {
                            if (hourlyConditions[position - 2] != null) {
                                prevLocalDate = hourlyConditions[position - 2]!!.localDate
                            }
                        }
                    }

                    if (prevLocalDate != null) {
                        showDateHeader = prevLocalDate != hourlyCondition.localDate
                    }
                } catch (e: Exception) {
                    // Any failure here is rethrown unchecked, so it propagates out of binding.
                    throw RuntimeException(e)
                }
            }

            // get the calendar instance for the date
            val dateSdf = SimpleDateFormat("yyMMdd")
            val c = Calendar.getInstance()
            try {
                if (hourlyCondition.localDate != null && hourlyCondition.localDate!!.isNotEmpty()) {
                    val date = dateSdf.parse(hourlyCondition.localDate)
                    c.time = date!!
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // date
            val dayName = WeatherUtilities.getShortWeekday(c[Calendar.DAY_OF_WEEK], activity)
            // The short weekday is uppercased in the default locale and then followed by the date
            // in the user's dateFormat.
            var localDate = dayName.uppercase(Locale.getDefault())

            if (hourlyCondition.localDate != null && hourlyCondition.localDate!!.isNotEmpty()) {
                try {
                    val inp = SimpleDateFormat("yyMMdd")
                    val d = inp.parse(hourlyCondition.localDate)

                    val outp = SimpleDateFormat(appSettings.dateFormat)
                    localDate = "$localDate ${outp.format(d)}"

                    if (showDateHeader) {
                        holder.dayHeaderView.visibility = View.VISIBLE
                        // The header shows the full weekday name from the EEEE pattern in the
                        // default locale.
                        holder.dayHeaderView.text = SimpleDateFormat("EEEE").format(d)
                    } else {
                        holder.dayHeaderView.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    // Fallback when parsing or formatting fails: in a yyMMdd string, characters
                    // 2-3 are the month and 4-5 the day, so the row reads as the weekday followed
                    // by MM/dd.
                    val d1 = hourlyCondition.localDate!!.substring(2, 4)
                    val d2 = hourlyCondition.localDate!!.substring(4, 6)
                    localDate = "$localDate $d1/$d2"
                    holder.dayHeaderView.visibility = View.GONE
                }
            }
            holder.dayView.text = localDate

            // Night is decided from the entry's localTime against today's sunrise and sunset; the
            // result selects both the condition text and the weather icon.
            val isNight = DayNight.isNight(hourlyCondition.localTime, sunriseMinutes, sunsetMinutes)
            // date, time
            holder.conditionView.text = WeatherConditions.getWeatherCondition(activity, hourlyCondition.conditionId, isNight)
            holder.timeView.text = FormatUtilities.formatHour(hourlyCondition.localTime, appSettings.timeFormat)

            // temperature
            var tempCelsiusFloat = 0f
            try {
                // formatTemperature receives the negation of the Fahrenheit setting; if either
                // value fails to format, the temperature reads '/'.
                holder.tempView.text = WeatherUtilities.formatTemperature(hourlyCondition.tempCelsius.toFloat(), !imperial, false)
                holder.feelsLikeView.text = activity.resources.getString(R.string.fl_text) + ": "+ WeatherUtilities.formatTemperature(hourlyCondition.feelsLikeCelsius.toFloat(), !imperial, false)
            } catch (e: Exception) {
                holder.tempView.text = "/"
            }

            // humidity
            holder.humidityView.text = activity.resources.getString(R.string.humidity_text) + ": " + hourlyCondition.humidity + "%"

            // temperature icon
            try {
                // Parsed separately so that precipitation formatting has a number; it stays 0 if
                // parsing fails.
                tempCelsiusFloat = hourlyCondition.tempCelsius.toFloat()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            val IC_TEMP_HIGH = R.drawable.ic_temp_high
            val IC_TEMP_LOW = R.drawable.ic_temp_low
            // Reset to hidden with the high icon first, because a recycled row may still carry the
            // previous row's alert state.
            holder.tempAlertIcon.visibility = View.GONE
            holder.tempAlertIcon.setImageResource(IC_TEMP_HIGH)
            try {
                if (showTempAlerts) {
                    // Truncates toward zero before comparing. With a high threshold of 30, 30.9
                    // becomes 30 and shows no icon, while 31.2 becomes 31 and shows the high icon;
                    // -3.8 becomes -3 for the low test.
                    val temp = hourlyCondition.tempCelsius.toFloat().toInt()
                    if (temp > highTempWarning) {
                        holder.tempAlertIcon.setImageResource(IC_TEMP_HIGH)
                        holder.tempAlertIcon.visibility = View.VISIBLE
                    } else if (temp < lowTempWarning) {
                        holder.tempAlertIcon.setImageResource(IC_TEMP_LOW)
                        holder.tempAlertIcon.visibility = View.VISIBLE
                    }
                } else {
                    holder.tempAlertIcon.visibility = View.GONE
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            // wind icon
            val IC_WIND_HIGH = R.drawable.ic_wind_high
            holder.windAlertIcon.visibility = View.GONE
            holder.windAlertIcon.setImageResource(IC_WIND_HIGH)
            try {
                if (showWindAlerts) {
                    // The raw km/h value is compared without truncation, so with a threshold of 50
                    // a speed of 50.4 already shows the icon.
                    if (hourlyCondition.windSpeedKmph.toFloat() > strongWindWarning) {
                        holder.windAlertIcon.setImageResource(IC_WIND_HIGH)
                        holder.windAlertIcon.visibility = View.VISIBLE
                    }
                } else {
                    holder.windAlertIcon.visibility = View.GONE
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            // precipitation
            val units = PrecipitationUtils.isPrecipitationMetric(locationType, appSettings.precipitationSetting)
            val precipitation = WeatherUtilities.formatPrecipitationAmount(
                activity,
                units,
                locationType,
                hourlyCondition.precipitationMM,
                hourlyCondition.conditionId,
                tempCelsiusFloat.toInt().toFloat(),
                appSettings.precipitationUnit,
                true)

            // Made visible first so that a recycled row hidden earlier reappears when a value
            // applies.
            holder.precipitationView.visibility = View.VISIBLE
            if (showPrecipitationProb) {
                // round precipitation to the nearest integer
                var precip = 0
                try {
                    // Trims the probability and rounds it: ' 37.5' gives 38, and an unparsable
                    // value shows as 0%.
                    precip = Math.round(hourlyCondition.precipitationProb.trim { it <= ' ' }.toFloat())
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                // With both flags the row shows the probability followed by the amount in
                // parentheses; with only one flag it shows just that value, and with neither the
                // row is hidden.
                if (showPrecipitationAmount) {
                    holder.precipitationView.text = "${activity.resources.getString(R.string.prec_amount)}: $precip% ($precipitation)"
                } else {
                    holder.precipitationView.text = "${activity.resources.getString(R.string.prec_amount)}: $precip%"
                }
            } else {
                if (showPrecipitationAmount) {
                    holder.precipitationView.text = "${activity.resources.getString(R.string.prec_amount)}: $precipitation"
                } else {
                    holder.precipitationView.visibility = View.GONE
                }
            }

            if (showPressure) {
                // Fills the missing city-level value from pressureMb on the shared model object
                // itself, so it stays filled for later binds.
                if (hourlyCondition.pressureCityLevelMb == null) {
                    hourlyCondition.pressureCityLevelMb = hourlyCondition.pressureMb
                }
                // City-level pressure is used only for provider type 7 with useCityPressure on;
                // otherwise pressureMb is formatted.
                var pressure = if (useCityPressure && locationType == 7) {
                    WeatherUtilities.formatPressureWithUnit(activity, hourlyCondition.pressureCityLevelMb, appSettings.pressureUnit, true)
                } else {
                    WeatherUtilities.formatPressureWithUnit(activity, hourlyCondition.pressureMb, appSettings.pressureUnit, true)
                }
                holder.pressureView.text = "${activity.resources.getString(R.string.pressure_text)}: $pressure"
            } else {
                holder.pressureView.visibility = View.GONE
            }

            try {
                // A dew point that fails to parse or format is only logged.
                holder.dewPointView.text = "${activity.resources.getString(R.string.dew_point_text)}: ${WeatherUtilities.formatTemperature(hourlyCondition.dewPointCelsius.toFloat(), !imperial, false)}"
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (showUvIndex) {
                holder.uvIndexView.text = "${activity.resources.getString(R.string.uv_index_text)}: ${hourlyCondition.uvIndex}"
            } else {
                holder.uvIndexView.visibility = View.GONE
            }

            if (showVisibility) {
                holder.visibilityView.text = "${activity.resources.getString(R.string.visibility_text)}: ${WeatherUtilities.formatVisibility(activity,
                    hourlyCondition.visibilityKm,
                    appSettings.visibilityUnit)}"
            } else {
                holder.visibilityView.visibility = View.GONE
            }

            // wind
            var cond = "${hourlyCondition.windSpeedKmph} kmph ${hourlyCondition.windShort}"
            cond = WeatherUtilities.formatWindCondition(activity, cond, appSettings.windSpeedUnit, true)
            holder.windView.text = "${activity.resources.getString(R.string.wind_text)}: $cond"

            // wind gusts
            if (showWindGusts) {
                cond = "${hourlyCondition.windGustKmph} kmph ${hourlyCondition.windShort}"
                cond = WeatherUtilities.formatWindCondition(activity, cond, appSettings.windSpeedUnit, false)
                var text = "${activity.resources.getString(R.string.wind_gusts_text)}: "
                text += cond
                holder.windGustsView.text = text
            }

            try {
                // The wind icon is a drawable resource chosen from windDir and loaded through
                // Glide with the application context.
                Glide.with(activity.applicationContext).load(WeatherUtilities.getWindDirectionIcon(hourlyCondition.windDir)).into(holder.windIcon)
            } catch (e: NumberFormatException) {
                holder.windIcon.setImageResource(WeatherUtilities.getWindDirectionIcon(hourlyCondition.windDir))
                Glide.with(activity.applicationContext).load(WeatherUtilities.getWindDirectionIcon(hourlyCondition.windDir)).into(holder.windIcon)
            }

            // Loaded as a Drawable with DiskCacheStrategy.NONE, so Glide neither reads nor writes
            // its disk cache for these icons; the icon depends on the icon theme, the condition id
            // and isNight.
            Glide.with(activity.applicationContext).`as`(Drawable::class.java)
                .load(WeatherIconUtilities.getWeatherIcon(
                    activity.applicationContext,
                    appConfig,
                    appSettings.weatherIconTheme,
                    prefs,
                    hourlyCondition.conditionId,
                    isNight))
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(holder.iconView)
        } else if (holder is NativeAdViewHolder) {
            // Ad rows bind by adapter position, using the loader the holder was created with.
            holder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Type 1 creates an ad holder that shares adLoader; type 0 and any other type inflate a
        // forecast row.
        return when (viewType) {
            0 -> {
                val v = inflater.inflate(R.layout.holder_hourly_forecast_row, parent, false)
                MyViewHolder(v)
            }
            1 -> NativeAdViewHolder.create(parent, adLoader)
            else -> {
                val v = inflater.inflate(R.layout.holder_hourly_forecast_row, parent, false)
                MyViewHolder(v)
            }
        }
    }

    /**
     * Looks up each child view once at creation, so binding only sets text, colors and images.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeView: TextView
        val dayView: TextView
        val dayHeaderView: TextView
        val iconView: ImageView
        val tempView: TextView
        val feelsLikeView: TextView
        val conditionView: TextView
        val visibilityView: TextView
        val windView: TextView
        val windGustsView: TextView
        val windIcon: ImageView
        val precipitationView: TextView
        val dewPointView: TextView
        val uvIndexView: TextView
        val pressureView: TextView
        val humidityView: TextView
        val tempAlertIcon: ImageView
        val windAlertIcon: ImageView
        val dateLayout: ConstraintLayout

        init {
            // Rows are marked clickable; no click listener is set here.
            view.isClickable = true

            dayHeaderView = view.findViewById(R.id.dayHeader)
            dayView = view.findViewById(R.id.day)
            timeView = view.findViewById(R.id.time)
            tempAlertIcon = view.findViewById(R.id.imgTempAlert)
            windAlertIcon = view.findViewById(R.id.imgWindAlert)

            conditionView = view.findViewById(R.id.condition)
            precipitationView = view.findViewById(R.id.precipitation)
            humidityView = view.findViewById(R.id.humidity)
            pressureView = view.findViewById(R.id.pressure)
            feelsLikeView = view.findViewById(R.id.feelsLike)
            dewPointView = view.findViewById(R.id.dewpoint)
            uvIndexView = view.findViewById(R.id.uvIndex)
            windView = view.findViewById(R.id.wind)
            windGustsView = view.findViewById(R.id.windGusts)
            windIcon = view.findViewById(R.id.imgWind)
            visibilityView = view.findViewById(R.id.visibility)
            tempView = view.findViewById(R.id.temp)
            iconView = view.findViewById(R.id.icon)

            view.findViewById<View>(R.id.iconDebug) as ImageView
            dateLayout = view.findViewById(R.id.dateLayout)
        }
    }

    companion object

}
