/*
 * Shows one row for each daily forecast entry of a location in a RecyclerView. The constructor
 * works out theme colours, the weather provider code and the provider-dependent display flags
 * once. Every row then reads these fixed values. onCreateViewHolder picks a detailed or plain row
 * layout from the worded-forecast flag and stores the row's views in a MyViewHolder.
 * onBindViewHolder fills those views from the forecast entry at the row's position. It runs as two
 * guarded stages: core fields first, then precipitation, pressure and wind.
 */
package com.zalrotra.common.weather.forecast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.AppConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.precipitation.PrecipitationUtils
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.utilities.hasPrecipitationProbability
import com.zalrotra.weather.base.DateFormatUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherForecastConditionV2
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import com.zalrotra.transparentclockweather.R

/**
 * Adapter over the forecast list of weatherData. weatherData, locationIndex and helper are used
 * only while the object is built. context is also used as the Glide request owner and as the
 * resource source when binding.
 */
class DailyForecastAdapter(
    private val context: FragmentActivity,
    private val config: AppConfig,
    private val settings: AppSettings,
    private val prefs: Prefs,
    weatherData: WeatherDataV2,
    locationIndex: Int,
    helper: RcHelper,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both the item count and binding index this list directly by adapter position, so each row is
     * exactly one list element.
     */
    private val forecastConditions: ArrayList<WeatherForecastConditionV2> = weatherData.forecastConditions
    /**
     * Parses the six-digit localDate (two-digit year, month, day) for the weekend check only. The
     * date label parses with its own formatter.
     */
    private val dateFormat = SimpleDateFormat("yyMMdd")

    // typefaces
    private val lightTypeface = FontCache.loadTypeface(context, "roboto-light.ttf")
    private val mediumTypeface = FontCache.loadTypeface(context, "roboto-medium.ttf")
    private val regularTypeface = FontCache.loadTypeface(context, "roboto-regular.ttf")

    /**
     * conditionTypeface, tempTypeface and dateTypeface all load the same medium font file as
     * mediumTypeface.
     */
    private val conditionTypeface = FontCache.loadTypeface(context, "roboto-medium.ttf")
    private val tempTypeface = FontCache.loadTypeface(context, "roboto-medium.ttf")
    private val dateTypeface = FontCache.loadTypeface(context, "roboto-medium.ttf")

    /**
     * These colours and the flags below are vals with no initializer. The init block at the end of
     * the class must assign each of them, or the class does not compile.
     */
    private val titleColor: Int
    private val dateColor: Int
    private val conditionColor: Int
    private val tempHighColor: Int
    private val tempLowColor: Int
    private val detailColor: Int

    /**
     * Provider code of the shown location. It drives the display flags and the precipitation unit
     * and amount formatting during binding.
     */
    private val weatherCode: Int
    private val wordedForecastAllowed: Boolean
    private val showPrecipitationProbability: Boolean
    private val showPrecipitationAmount: Boolean
    private val showPressure: Boolean
    private val showWind: Boolean

    /**
     * Recomputed on every access from the fixed provider check and the current config setting. It
     * is evaluated separately when a holder is created and when it is bound.
     */
    private val isWordedForecastEnabled: Boolean
        get() = wordedForecastAllowed && config.isWordedForecastSettingEnabled()

    override fun getItemCount(): Int {
        return forecastConditions.size
    }

    /**
     * Restyles and refills every view on each call, because RecyclerView reuses holders from other
     * positions. If the first try block throws, the method returns early. Precipitation, pressure
     * and wind then keep whatever the previous binding left.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Safe only because onCreateViewHolder never creates any other holder type.
        val myViewHolder = holder as MyViewHolder

        // set fonts
        myViewHolder.dayView.typeface = mediumTypeface
        myViewHolder.dateView.typeface = regularTypeface
        myViewHolder.conditionView.typeface = conditionTypeface
        myViewHolder.tempHighView.typeface = tempTypeface
        myViewHolder.tempLowView.typeface = dateTypeface
        myViewHolder.precipitationView.typeface = lightTypeface
        myViewHolder.pressureView.typeface = lightTypeface
        myViewHolder.humidityView.typeface = lightTypeface
        myViewHolder.sunriseView.typeface = lightTypeface
        myViewHolder.sunsetView.typeface = lightTypeface
        myViewHolder.dayDurationView.typeface = lightTypeface
        myViewHolder.dewPointView.typeface = lightTypeface
        myViewHolder.windView?.typeface = lightTypeface
        // The worded views exist only in the detailed layout, so they are styled only when that
        // mode is on. The safe calls also cover holders whose layout lacks them.
        if (isWordedForecastEnabled) {
            myViewHolder.wordedForecastView?.typeface = lightTypeface
            myViewHolder.nightWordedForecastView?.typeface = lightTypeface
        }

        // set colors
        myViewHolder.dayView.setTextColor(titleColor)
        myViewHolder.dateView.setTextColor(dateColor)
        myViewHolder.conditionView.setTextColor(conditionColor)
        myViewHolder.tempHighView.setTextColor(tempHighColor)
        myViewHolder.tempLowView.setTextColor(tempLowColor)
        myViewHolder.precipitationView.setTextColor(detailColor)
        myViewHolder.pressureView.setTextColor(detailColor)
        myViewHolder.humidityView.setTextColor(detailColor)
        myViewHolder.sunriseView.setTextColor(detailColor)
        myViewHolder.sunsetView.setTextColor(detailColor)
        myViewHolder.dayDurationView.setTextColor(detailColor)
        myViewHolder.dewPointView.setTextColor(detailColor)
        myViewHolder.windView?.setTextColor(detailColor)
        // Clears any background on the date area so the row background shows through.
        myViewHolder.dateLayout.setBackgroundColor(
            GraphicsUtils.getColor(
                android.R.color.transparent,
                context
            )
        )

        val forecastCondition = forecastConditions[position]
        // Declared outside the first try so the second stage can read them. The flag is assigned
        // last in that block, so it can only be true after all core fields were set.
        var precipitationText = ""
        var precipitationValidationEnabled = false
        try {
            // Set maximum forecast temperature
            myViewHolder.tempHighView.text = WeatherUtilities.formatTemperature(
                forecastCondition.tempMaxCelsius,
                settings.useCelsius,
                false
            )

            // Set minimum forecast temperature
            myViewHolder.tempLowView.text = WeatherUtilities.formatTemperature(
                forecastCondition.tempMinCelsius,
                settings.useCelsius,
                false
            )

            // In worded mode the condition line shows the provider's short description. The day
            // and night texts then get their own views.
            if (isWordedForecastEnabled) {
                myViewHolder.conditionView.text = forecastCondition.description
                val wordedForecast = forecastCondition.wordedForecast
                // The trim predicate strips every char at or below a space, so text of only spaces
                // or control chars counts as empty. The separator and text are then hidden
                // together.
                if (wordedForecast.trim { it <= ' ' } == "") {
                    myViewHolder.wordedForecastSeparator?.visibility = View.GONE
                    myViewHolder.wordedForecastView?.visibility = View.GONE
                } else {
                    // Setting VISIBLE again is needed because a reused holder may have been hidden
                    // by an earlier row with no worded text.
                    myViewHolder.wordedForecastSeparator?.visibility = View.VISIBLE
                    myViewHolder.wordedForecastView?.visibility = View.VISIBLE
                    myViewHolder.wordedForecastView?.text = forecastCondition.wordedForecast
                }
                val wordedForecastNight = forecastCondition.wordedForecastNight
                if (wordedForecastNight.trim { it <= ' ' } == "") {
                    myViewHolder.nightWordedForecastSeparator?.visibility = View.GONE
                    myViewHolder.nightWordedForecastView?.visibility = View.GONE
                } else {
                    myViewHolder.nightWordedForecastSeparator?.visibility = View.VISIBLE
                    myViewHolder.nightWordedForecastView?.visibility = View.VISIBLE
                    myViewHolder.nightWordedForecastView?.text =
                        forecastCondition.wordedForecastNight
                }
            } else {
                // In plain mode the condition text comes from the helper built from the whole
                // forecast entry.
                myViewHolder.conditionView.text =
                    WeatherUtilities.getForecastConditionText(context, forecastCondition)
            }

            try {
                val cal = Calendar.getInstance()
                // Parse failures are swallowed so that a bad date only loses the weekend marker
                // and not the whole row. The marker is hidden first and made visible only for
                // weekend days.
                myViewHolder.weekendMarker?.visibility = View.GONE
                // Throws if localDate does not match yyMMdd. The catch below then leaves the
                // marker hidden.
                cal.time = dateFormat.parse(forecastCondition.localDate)
                // Calendar.DAY_OF_WEEK uses the default calendar, so only Saturday and Sunday show
                // the marker, whatever the locale's first weekday.
                if (cal[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY
                    || cal[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY
                ) {
                    myViewHolder.weekendMarker?.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The weekday label comes from dayofWeekInt, not from the parsed localDate. A bad date
            // string still gets a day name.
            val dayName = WeatherUtilities.getShortWeekday(forecastCondition.dayofWeekInt, context)
            myViewHolder.dayView.text = dayName.uppercase(Locale.getDefault())
            try {
                val fmt = SimpleDateFormat("yyMMdd")
                val date = fmt.parse(forecastCondition.localDate)
                // Reformats the parsed date with the user's pattern from settings. An invalid
                // pattern or unparseable date falls into the catch.
                val fmt2 = SimpleDateFormat(settings.dateFormatPattern)
                myViewHolder.dateView.text = fmt2.format(date)
            } catch (e: Exception) {
                // Fallback takes characters 2-3 and 4-5 of the yyMMdd string, giving month/day. A
                // string shorter than six chars throws here, and the outer catch ends the binding.
                myViewHolder.dateView.text = forecastCondition.localDate.substring(2, 4) +
                        "/" + forecastCondition.localDate.substring(4, 6)
            }

            // Icon resource chosen from the user's icon set and the entry's conditionId. It is
            // loaded through Glide with disk caching switched off.
            val icon = WeatherIconUtilities.getIcon(
                context,
                config,
                settings.iconSet,
                prefs,
                forecastCondition.conditionId,
                false
            )
            Glide.with(context)
                .asDrawable()
                .load(icon)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(myViewHolder.iconView)
            myViewHolder.humidityView.text =
                context.resources.getString(R.string.tw_humidity) + ": " + forecastCondition.humidity + "%"
            // A null sunrise or sunset shows "-" instead of a formatted time. The if expression
            // forms the last operand of the concatenation.
            myViewHolder.sunriseView.text =
                context.resources.getString(R.string.tw_sunrise) + ": " + if (forecastCondition.sunrise == null) "-" else
                    DateFormatUtilities.formatTime(
                        forecastCondition.sunrise,
                        settings.getTimeFormat()
                    )
            myViewHolder.sunsetView.text =
                context.resources.getString(R.string.tw_sunset) + ": " + if (forecastCondition.sunset == null) "-" else
                    DateFormatUtilities.formatTime(
                        forecastCondition.sunset,
                        settings.getTimeFormat()
                    )
            // Gets both times as they are, including null, and leaves the duration text to the
            // helper.
            myViewHolder.dayDurationView.text =
                DateFormatUtilities.getDayDuration(
                    context,
                    forecastCondition.sunrise,
                    forecastCondition.sunset
                )


            // Average of daily max and min in Celsius, e.g. 10 and 2 give 6. It is passed with
            // conditionId to the amount formatter.
            val temp =
                (forecastCondition.tempMaxCelsius + forecastCondition.tempMinCelsius) / 2
            // Unit flag depends on both the provider and the user's precipitation unit setting.
            val pref =
                PrecipitationUtils.getPrecipitationUnitFlag(weatherCode, settings.precipitationUnitSetting)

            precipitationText =
                WeatherUtilities.formatPrecipitationAmount(
                    context, pref, weatherCode,
                    forecastCondition.precipitationMm,
                    forecastCondition.conditionId,
                    temp,
                    settings.precipitationUnit,
                    true
                )

            // Reset to VISIBLE because the second stage may have hidden this view on a reused
            // holder.
            myViewHolder.precipitationView.visibility = View.VISIBLE
            precipitationValidationEnabled = showPrecipitationProbability
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Together with precipitationValidationEnabled this gives four cases: probability with
        // amount, probability only, amount only, or a hidden line.
        val rainEnabled = showPrecipitationAmount
        try {
            if (precipitationValidationEnabled) {
                // Stays 0 when the probability string is not a number, so the row shows 0%.
                var precipitationAmountValue = 0
                try {
                    // The string is trimmed like the worded texts and rounded to the nearest whole
                    // percent, e.g. "42.6" becomes 43.
                    precipitationAmountValue = Math.round(
                        forecastCondition.precipitationProb.trim { it <= ' ' }
                            .toFloat()
                    )
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                }
                if (rainEnabled) {
                    // Example output: label, ": 43% (", the formatted amount, ")".
                    myViewHolder.precipitationView.text =
                        context.resources.getString(R.string.tw_precipitation) + ": " +
                                precipitationAmountValue + "% (" + precipitationText + ")"
                } else {
                    myViewHolder.precipitationView.text =
                        context.resources.getString(R.string.tw_precipitation) + ": " +
                                precipitationAmountValue + "%"
                }
            } else {
                if (rainEnabled) {
                    myViewHolder.precipitationView.text =
                        context.resources.getString(R.string.tw_precipitation) + ": " +
                                precipitationText
                } else {
                    // Neither probability nor amount is available from this provider, so the line
                    // is removed.
                    myViewHolder.precipitationView.visibility = View.GONE
                }
            }

            // set pressure
            if (showPressure) {
                val pressureValue: String
                // With the city pressure preference on, the city-level reading is used only for
                // the mmHg and inHg units. All other units still use the station-level reading.
                if (ApplicationUtilities.isCityPressureEnabled(prefs)) {
                    pressureValue =
                        if (settings.pressureUnit === WeatherUnits.PressureUnit.mmhg || settings.pressureUnit === WeatherUnits.PressureUnit.inhg) {
                            // show city level pressure
                            WeatherUtilities.formatPressureWithUnit(
                                context,
                                forecastCondition.pressureCityLevelMb,
                                settings.pressureUnit,
                                true
                            )
                        } else {
                            // show station level pressure
                            WeatherUtilities.formatPressureWithUnit(
                                context,
                                forecastCondition.pressureMb,
                                settings.pressureUnit,
                                true
                            )
                        }
                } else {
                    // show station level pressure
                    pressureValue = WeatherUtilities.formatPressureWithUnit(
                        context,
                        forecastCondition.pressureMb,
                        settings.pressureUnit,
                        true
                    )
                }
                myViewHolder.pressureView.text =
                    context.resources.getString(R.string.pressure) + ": " + pressureValue
            } else {
                myViewHolder.pressureView.visibility = View.GONE
            }

            // set wind speed + direction
            if (showWind) {
                // Builds a speed string in km/h followed by the short direction.
                // formatWindCondition converts it to the user's wind unit, e.g. speed 15 gives "15
                // kmph " then windShort.
                val wind = "${forecastCondition.windSpeedKmph} kmph ${forecastCondition.windShort}"
                val text =
                    WeatherUtilities.formatWindCondition(
                        context,
                        wind, settings.windSpeedUnit, true
                    )
                myViewHolder.windView?.text = context.resources.getString(R.string.tw_wind) + ": " + text
                // Direction resource id picked from windDir. It is loaded only when the layout has
                // a wind icon view.
                val windDirection = WeatherUtilities.getWindDirectionIcon(forecastCondition.windDir)
                val windIcon = myViewHolder.windIconView
                if (windIcon != null) {
                    try {
                        Glide.with(context)
                            .load(windDirection)
                            .into(windIcon)
                    } catch (e: Exception) {
                        // If the Glide load throws, the resource is set directly first so an icon
                        // is shown even if the retry fails again.
                        windIcon.setImageResource(windDirection)
                        Glide.with(context)
                            .load(windDirection)
                            .into(windIcon)
                    }
                }
            } else {
                // The provider has no daily wind, so the icon, the text and the direction view are
                // all removed.
                myViewHolder.windIconView?.visibility = View.GONE
                myViewHolder.windView?.visibility = View.GONE
                myViewHolder.windDirectionView?.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Errors here are only logged. Views already filled in this stage keep their new
            // values and the rest keep old ones.
            e.printStackTrace()
        }
    }

    /**
     * viewType is ignored, so there is one holder type. The layout choice reads
     * isWordedForecastEnabled when the holder is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewItem = if (isWordedForecastEnabled)
            LayoutInflater.from(parent.context)
                .inflate(R.layout.forecast_weekly_view_detailed_item, parent, false)
        else LayoutInflater.from(parent.context)
            .inflate(R.layout.forecast_weekly_view_item, parent, false)
        val holder = MyViewHolder(viewItem)
        // The row is made clickable, but no listener is attached here.
        viewItem.isClickable = true
        holder.rootView = viewItem
        // widgets
        holder.dayView = viewItem.findViewById(R.id.day)
        holder.dateView = viewItem.findViewById(R.id.date)
        holder.conditionView = viewItem.findViewById(R.id.condition)
        holder.weekendMarker = viewItem.findViewById(R.id.weekend_marker)
        holder.dateLayout = viewItem.findViewById(R.id.dateLayout)
        holder.tempHighView = viewItem.findViewById(R.id.tempHi)
        holder.tempLowView = viewItem.findViewById(R.id.tempLo)
        holder.iconView = viewItem.findViewById(R.id.icon)
        holder.precipitationView = viewItem.findViewById(R.id.precipitation)
        holder.pressureView = viewItem.findViewById(R.id.pressure)
        holder.humidityView = viewItem.findViewById(R.id.humidity)
        holder.sunriseView = viewItem.findViewById(R.id.sunrise)
        holder.sunsetView = viewItem.findViewById(R.id.sunset)
        holder.dayDurationView = viewItem.findViewById(R.id.day_duration)
        holder.dewPointView = viewItem.findViewById(R.id.dewPoint)
        holder.windView = viewItem.findViewById(R.id.wind)
        holder.windIconView = viewItem.findViewById(R.id.windIcon)
        holder.windDirectionView = viewItem.findViewById(R.id.wind_direction)
        holder.wordedForecastSeparator = viewItem.findViewById(R.id.worded_forecast_line)
        holder.wordedForecastView = viewItem.findViewById(R.id.worded_forecast)
        holder.nightWordedForecastSeparator = viewItem.findViewById(R.id.night_worded_forecast_line)
        holder.nightWordedForecastView = viewItem.findViewById(R.id.night_worded_forecast)
        return holder
    }

    /**
     * Caches the row's views. Every lateinit field must be set by onCreateViewHolder before
     * onBindViewHolder reads it. Nullable fields are always reached through safe calls.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var rootView: View
        lateinit var dayView: TextView
        lateinit var dateView: TextView
        lateinit var conditionView: TextView
        /**
         * Nullable, and set visible only for weekend days during binding.
         */
        var weekendMarker: LinearLayout? = null
        lateinit var dateLayout: ConstraintLayout
        lateinit var tempHighView: TextView
        lateinit var tempLowView: TextView
        lateinit var iconView: ImageView
        lateinit var precipitationView: TextView
        lateinit var pressureView: TextView
        lateinit var humidityView: TextView
        lateinit var sunriseView: TextView
        lateinit var sunsetView: TextView
        lateinit var dayDurationView: TextView
        lateinit var dewPointView: TextView
        var windView: TextView? = null
        var wordedForecastView: TextView? = null
        var wordedForecastSeparator: TextView? = null
        var nightWordedForecastView: TextView? = null
        var nightWordedForecastSeparator: TextView? = null
        var windIconView: ImageView? = null
        var windDirectionView: ImageView? = null
    }

    /**
     * Runs after the property initializers above it, so the typefaces and forecastConditions exist
     * first. It assigns every uninitialized val declared earlier.
     */
    init {
        val theme =
            WeatherThemeUtilities.getWeatherTheme(context, config, settings, prefs)
        titleColor = theme.titleColor
        // The date uses the title colour and detail lines use the condition colour. The theme has
        // no separate entries for these.
        dateColor = theme.titleColor
        conditionColor = theme.conditionColor
        tempHighColor = theme.tempHighColor
        tempLowColor = theme.tempLowColor
        detailColor = conditionColor
        // Looks up the location by the index passed to the constructor. Its provider code fixes
        // all display flags for this adapter.
        val location = Locations.getInstance(context)[locationIndex]
        weatherCode = WeatherUtilities.getWeatherProvider(location, helper, settings, prefs)
        // only provider 12 supplies worded forecasts and no pressure
        wordedForecastAllowed = weatherCode == 12
        // Each remaining flag depends only on the provider code. They do not change for the
        // adapter's lifetime.
        showPrecipitationProbability = WeatherUtilities.hasPrecipitationProbability(weatherCode)
        showPrecipitationAmount = WeatherUtilities.providesDailyPrecipitationAmount(weatherCode)
        showPressure = weatherCode != 12
        showWind = WeatherUtilities.providesDailyWind(weatherCode)
    }
}
