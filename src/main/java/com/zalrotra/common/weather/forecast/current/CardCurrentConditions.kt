/*
 * Fills a current-conditions card's views from RenderData: fonts and theme colours, then
 * temperature, wind, dew point, humidity, pressure, visibility, precipitation text and the
 * condition icon. A java.util.Timer started in onResume runs MyTimerTask once at start and then
 * every minute. Each tick formats the date and time for the location and posts it to the UI thread
 * through a CallbackRunnable. onPause cancels that timer and clears the field, so a pause must
 * follow each resume.
 */
package com.zalrotra.common.weather.forecast.current

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.weather.BaseWeatherUtilities
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.precipitation.PrecipitationUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.WeatherConditions
import com.zalrotra.weather.base.DateFormatUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.forecast.current.BaseCard
import com.zalrotra.weather.forecast.current.BaseCardCurrentConditions
import com.zalrotra.weather.forecast.current.RenderData

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

import app.listeners.CallbackRunnable

import timber.log.Timber

/**
 * A card that shows current weather conditions
 */
class CardCurrentConditions(
    data: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    config: AppConfig
) : BaseCardCurrentConditions(data, view, prefs, rcHelper, gaHelper, iabUtils, config) {

    @JvmField
    var timer: Timer? = null

    /**
     * Cancelling stops further ticks from posting date updates to a paused card. Nulling the field
     * matters because a cancelled java.util.Timer cannot be scheduled again, so the next resume
     * needs a fresh one. Any exception here is rethrown wrapped in RuntimeException.
     */
    override fun onPause() {
        try {
            Timber.d("[fcf] onPause${data.locationIndex}, timer: $timer")
            timer?.let {
                Timber.d("[fcf] cancel timer")
                it.cancel()
                timer = null
            }
        } catch (e: Exception) {
            throw java.lang.RuntimeException(e)
        }
    }

    /**
     * Delegates to startTimer, so the date text refreshes immediately on every resume.
     */
    override fun onResume() {
        startTimer()
    }

    /**
     * Returns without touching views if the activity is finishing or BaseCard.isValid rejects the
     * view and data. The data and view properties are first copied to locals so the checks and the
     * !! assertions below apply to one fixed value.
     */
    override fun render() {
        val data = data
        if (data.activity.isFinishing) {
            return
        }

        val view = view

        if (!BaseCard.isValid(view, data)) return
        // Relies on the isValid guard above having rejected a null view.
        view!!

        // Throws if currentCondition is null; everything below assumes a current condition is
        // present.
        val currentCondition = data.currentCondition!!

        val icTemperatureBox = view.findViewById<View>(R.id.ic_temperature_box)
        val icWeatherText = view.findViewById<TextView>(R.id.ic_weather_text)
        val icDegree = view.findViewById<TextView>(R.id.ic_degree)
        val icConditionText = view.findViewById<TextView>(R.id.ic_condition_text)
        val icDewPoint = view.findViewById<TextView>(R.id.ic_dew_point)
        val icWind = view.findViewById<TextView>(R.id.ic_wind)
        val icFeelsLike = view.findViewById<TextView>(R.id.ic_feels_like)
        val icHumidity = view.findViewById<TextView>(R.id.ic_humidity)
        val icHighTemp = view.findViewById<TextView>(R.id.ic_high_temp)
        val icLowTemp = view.findViewById<TextView>(R.id.ic_low_temp)
        val icUpArrow = view.findViewById<ImageView>(R.id.ic_up_arrow)
        val icDownArrow = view.findViewById<ImageView>(R.id.ic_down_arrow)
        val icDateText = view.findViewById<TextView>(R.id.ic_date_text)
        val icDateTextLarge = view.findViewById<TextView>(R.id.ic_forecast_source)
        val icPressure = view.findViewById<TextView>(R.id.ic_pressure)
        val icVisibility = view.findViewById<TextView>(R.id.ic_visibility)
        val icPrecipitation = view.findViewById<TextView>(R.id.ic_precipitation)
        val icLocationName = view.findViewById<TextView>(R.id.ic_location_name)

        // The big temperature number and its degree sign use the bold face; every other text uses
        // the regular face.
        icLocationName.typeface = data.typefaceRegular
        icWeatherText.typeface = data.typefaceBold
        icDegree.typeface = data.typefaceBold
        icConditionText.typeface = data.typefaceRegular
        icDewPoint.typeface = data.typefaceRegular
        icWind.typeface = data.typefaceRegular
        icFeelsLike.typeface = data.typefaceRegular
        icHumidity.typeface = data.typefaceRegular
        icHighTemp.typeface = data.typefaceRegular
        icLowTemp.typeface = data.typefaceRegular
        icDateText.typeface = data.typefaceRegular
        icDateTextLarge.typeface = data.typefaceRegular
        icPressure.typeface = data.typefaceRegular
        icVisibility.typeface = data.typefaceRegular
        icPrecipitation.typeface = data.typefaceRegular

        val theme = data.theme
        // Current temperature, degree sign and high temperature use the secondary colour, the low
        // temperature uses the accent colour, and all other texts use the primary colour.
        icLocationName.setTextColor(theme.primaryTextColor)
        icWeatherText.setTextColor(theme.secondaryTextColor)
        icDegree.setTextColor(theme.secondaryTextColor)
        icConditionText.setTextColor(theme.primaryTextColor)
        icDewPoint.setTextColor(theme.primaryTextColor)
        icWind.setTextColor(theme.primaryTextColor)
        icFeelsLike.setTextColor(theme.primaryTextColor)
        icHumidity.setTextColor(theme.primaryTextColor)
        icHighTemp.setTextColor(theme.secondaryTextColor)
        icLowTemp.setTextColor(theme.accentColor)
        icDateText.setTextColor(theme.primaryTextColor)
        icDateTextLarge.setTextColor(theme.primaryTextColor)
        icPressure.setTextColor(theme.primaryTextColor)
        icVisibility.setTextColor(theme.primaryTextColor)
        icPrecipitation.setTextColor(theme.primaryTextColor)

        // Without weatherData the views keep only the styling applied above, and their text is
        // left as it was.
        data.weatherData?.let { weatherData ->

            val icConditionIcon = view.findViewById<ImageView>(R.id.ic_condition_icon)

            val currentForecast = weatherData.firstForecastCondition
            val context = data.activity
            val settings = data.viewModel.settings

            // A null theme falls back to skin 0 for the dark check. Dark skins pull the
            // temperature box down by a dimension resource and hide the icon with INVISIBLE, so
            // its space in the layout is kept.
            val weatherTheme = WeatherThemeUtilities.getWeatherTheme(context, config, settings, prefs)
            if (WeatherThemeUtilities.isDarkTheme(weatherTheme?.skin ?: 0)) {
                val layoutParams = icTemperatureBox.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = data.resources().getDimension(R.dimen.card_ic_main_cond_top_marginTop).toInt()
                icTemperatureBox.layoutParams = layoutParams
                icConditionIcon.visibility = View.INVISIBLE
            } else {
                icConditionIcon.visibility = View.VISIBLE
            }

            // Passing !data.isDay selects the night variant of the icon for the condition id.
            val iconDrawable =
                WeatherIconUtilities.getWeatherIcon(
                    WeatherIconUtilities, data.activity, config, settings.iconSet, prefs, currentCondition.conditionId, !data.isDay
                )
            icConditionIcon.setImageDrawable(iconDrawable)

            // condition text
            if (data.forecastType == 12) {
                // Forecast type 12 shows the provider's own description; other types map
                // conditionId through WeatherConditions, using day or night wording.
                icConditionText.text = currentCondition.description
            } else {
                icConditionText.text = WeatherConditions.getConditionText(data.activity, currentCondition.conditionId, data.isDay)
            }

            // wind
            val windText = WeatherUtilities.formatWindConditionFull(
                data.activity, currentCondition.windSpeedKmph + " kmph", settings.windSpeedUnit, true, false)
            // The speed string is tagged " kmph" so the formatter can convert it to the user's
            // wind unit. The direction is parsed and turned into a name even when it ends up
            // unused.
            val wd = WeatherUtilities.getWindDirectionName(
                data.activity, BaseWeatherUtilities.parseWindDirection(currentCondition.windDir))
            // This is a string comparison, so only an exact "0" shows speed alone. A value such as
            // "0.0" still goes through the "coming from" format.
            if ("0" == currentCondition.windSpeedKmph) {
                icWind.text = windText
            } else {
                // The format receives the formatted speed first and the direction name second.
                val windFormat = data.resources().getString(R.string.wind_coming_from)
                val wind = String.format(windFormat, windText, wd)
                icWind.text = wind
            }

            // dew point
            val dp = WeatherUtilities.toFahrenheitIntIfNeeded(
                currentCondition.dewPointCelsius.toFloat(), settings.temperatureUnit)
            // The text is built as the converted integer, then "°", then the unit symbol, for
            // example "12°C", inside the dew-point format.
            val dpFormat = data.resources().getString(R.string.fc_dew_point_param)
            val dpText = String.format(dpFormat,
                dp.toString() + "°" + settings.temperatureSymbol())
            icDewPoint.text = dpText

            // High and low come from the first forecast entry and are widened to include the
            // current temperature. For example, hi 20, lo 12 and current 22 display as hi 22, lo
            // 12.
            var hi = WeatherUtilities.toFahrenheitIntIfNeeded(currentForecast.tempMaxCelsius, settings.temperatureUnit)
            var lo = WeatherUtilities.toFahrenheitIntIfNeeded(currentForecast.tempMinCelsius, settings.temperatureUnit)
            val cu = WeatherUtilities.toFahrenheitIntIfNeeded(
                currentCondition.tempCelsius, settings.temperatureUnit)
            if (cu > hi) {
                hi = cu
            }
            if (cu < lo) {
                lo = cu
            }

            // current temperature
            val formatter: NumberFormat = DecimalFormat("#")
            // DecimalFormat("#") prints the value as a whole number with no grouping. If
            // formatting throws, plain string concatenation is used instead.
            var textToSet =  try {
                formatter.format(cu.toLong())
            } catch (e: Exception) {
                "" + cu
            }
            icWeatherText.text = textToSet

            // The degree sign and unit symbol go into their own view, beside the number.
            textToSet = "°" + settings.temperatureSymbol()
            icDegree.text = textToSet

            // max temperature
            textToSet =
                if (hi == -9999) "-" else
                        WeatherUtilities.formatTemperatureInt(hi, settings.temperatureUnit)
            // A high of -9999 is shown as "-". The low is always passed to the formatter.
            icHighTemp.text = textToSet

            // min temperature
            textToSet = WeatherUtilities.formatTemperatureInt(lo, settings.temperatureUnit)
            icLowTemp.text = textToSet

            // SRC_IN replaces the arrow images' colours with a solid tint while keeping their
            // shapes.
            val colorMode = PorterDuff.Mode.SRC_IN
            icDownArrow.setColorFilter(theme.upColor, colorMode)
            icUpArrow.setColorFilter(theme.downColor, colorMode)

            // feels like
            if (currentCondition.feelsLikeCelsius == null) {
                // Normalising null to "" lets one check cover both cases. It also writes "" back
                // into the shared currentCondition object.
                currentCondition.feelsLikeCelsius = ""
            }
            if ("" != currentCondition.feelsLikeCelsius) {
                // Entry 10 of the string array is the feels-like format. A non-empty value that is
                // not numeric makes toFloat throw, and render fails.
                val feelsLikeString = data.activity.resources.getStringArray(R.array.fcm_feels_like_text_values)[10]
                val tempText = WeatherUtilities.formatTemperature(
                    currentCondition.feelsLikeCelsius.toFloat(), settings.temperatureUnit, true)
                textToSet = String.format(feelsLikeString, tempText)
                icFeelsLike.text = textToSet
            } else {
                // Uses GONE so the row takes no space; nothing in this method makes it visible
                // again.
                icFeelsLike.visibility = View.GONE
            }

            // current humidity
            val humidityString = data.activity.resources.getStringArray(R.array.fcm_feels_like_text_values)[5]
            textToSet = String.format(humidityString,
                currentCondition.humidity + "%"
            )
            icHumidity.text = textToSet
            // Pressure starts hidden and is shown only when the forecast type supports it and is
            // not 12.
            icPressure.visibility = View.GONE

            // pressure text
            if (data.forecastType != 12 && WeatherUtilities.supportsPressure(data.forecastType)) {
                // useCityLevelPressure chooses between pressureCityLevelMb and pressureMb; both
                // are converted to the user's pressure unit.
                val pressure = if (data.useCityLevelPressure) {
                    // pressure reported at city level
                    WeatherUtilities.formatPressureWithUnit(
                        data.activity, currentCondition.pressureCityLevelMb, settings.pressureUnit, true)
                } else {
                    WeatherUtilities.formatPressureWithUnit(
                        data.activity, currentCondition.pressureMb, settings.pressureUnit, true)
                }

                icPressure.visibility = View.VISIBLE
                val pi = data.resources().getString(R.string.fc_pressure_param)
                textToSet = String.format(pi, pressure)
                icPressure.text = textToSet
            }

            // visibility text
            when (data.forecastType) {
                // Type 7 reads visibility from the card's currentCondition.
                7 -> {
                    val v: String = data.resources().getString(R.string.fc_visibility_param)
                    val visibilityText = WeatherUtilities.formatVisibility(
                        data.activity, currentCondition.visibility, settings.visibilityUnit)
                    icVisibility.text = String.format(v, visibilityText)
                }
                // Type 12 reads visibility from weatherData.currentCondition instead. Any other
                // type hides the row.
                12 -> {
                    val v: String = data.resources().getString(R.string.fc_visibility_param)
                    val visibilityText = WeatherUtilities.formatVisibility(
                        data.activity, weatherData.currentCondition.visibility, settings.visibilityUnit)
                    icVisibility.text = String.format(v, visibilityText)
                }
                else -> icVisibility.visibility = View.GONE
            }

            // precipitation text
            val isPrecipitation = PrecipitationUtils.isPrecipitationSupported(
                data.forecastType, settings.precipitationType)

            // Types 7, 2, 12 and 16 show a probability percentage. All others show an amount built
            // from millimetres, condition id, temperature and the user's precipitation unit, with
            // isPrecipitation passed through.
            val precipitationValue = if ((data.forecastType != 7)
                && (data.forecastType != 2)
                && (data.forecastType != 12)
                && (data.forecastType != 16)) {
                WeatherUtilities.formatPrecipitationAmount(
                    data.activity,
                    isPrecipitation,
                    data.forecastType,
                    currentCondition.precipitationMM,
                    currentCondition.conditionId,
                    currentCondition.tempCelsius,
                    WeatherUnitUtilities.getPrecipitationUnit(settings.precipitationUnit),
                    true
                )
            } else {
                // The probability depends on the device-time-zone setting and the location index,
                // and the result is suffixed with "%".
                val pop = WeatherUtilities.getPrecipitationProbability(
                    data.activity, settings.useDeviceTimeZone,
                    weatherData, data.locationIndex
                )
                pop + "%"
            }

            // Both branches feed the same precipitation format string.
            val format = data.resources().getString(R.string.fc_precipitation_param)
            textToSet = String.format(format, precipitationValue)
            icPrecipitation.text = textToSet

            // click_zone may be absent from the layout; the ?. then skips wiring the card's click
            // listener.
            val testView = view.findViewById<View>(R.id.click_zone)
            testView?.setOnClickListener(data.onClickListener)
            val icForecastSource = view.findViewById<TextView>(R.id.ic_forecast_source)
            config.isDebugMode()
            // This is the same view styled earlier as icDateTextLarge; it ends up hidden on every
            // render that has weather data.
            icForecastSource.visibility = View.GONE
        }
    }

    /**
     * Fixed-rate scheduling with 0 delay and a 60000 ms period runs the first tick at once and
     * then one per minute, on the Timer's own background thread.
     */
    fun startTimer() {
        timer = Timer()
        Timber.d("[fcf] onResume${data.locationIndex}, created timer, %s", timer)
        timer?.scheduleAtFixedRate(MyTimerTask(), 0, 60000)
    }

    /**
     * A timertask that updates the date / time for the current conditions card
     */
    inner class MyTimerTask : TimerTask() {

        /**
         * Runs off the UI thread. A card whose view is null is skipped for this tick, and the
         * timer keeps running.
         */
        override fun run() {
            val data = data
            val view = view
            if (view != null) {
                try {
                    val locationTimeZoneAlt = data.viewModel.settings.timeZoneId
                    // Only the first location (index 0) with useDeviceTimeZone uses the device
                    // zone; every other case uses the location's timezone. Two renderings are
                    // joined with ", ": one passes timeZoneId and the other secondTimeZone as the
                    // extra argument.
                    val textToSet = if (data.locationIndex == 0
                        && data.viewModel.settings.useDeviceTimeZone)
                    {
                        // device time zone
                        DateFormatUtilities.formatDate(Calendar.getInstance().time, TimeZone.getDefault(), locationTimeZoneAlt) + ", " +
                                DateFormatUtilities.formatDate(Calendar.getInstance().time, TimeZone.getDefault(), data.viewModel.settings.secondTimeZone)
                    } else {
                        // time zone of the location
                        DateFormatUtilities.formatDateInTimezone(Calendar.getInstance().time, data.location.timezone, locationTimeZoneAlt) + ", " +
                                DateFormatUtilities.formatDateInTimezone(Calendar.getInstance().time, data.location.timezone, data.viewModel.settings.secondTimeZone)
                    }

                    // Views may only be changed on the UI thread, so the text and this card are
                    // handed to a CallbackRunnable posted through the activity.
                    data.activity.runOnUiThread(
                        CallbackRunnable(
                            view, true, textToSet, this@CardCurrentConditions,
                            7
                        )
                    )
                } catch (e: Exception) {
                    // Catching the exception keeps it from escaping run. An uncaught exception
                    // there would end the Timer's thread and stop all later updates.
                    e.printStackTrace()
                }
            }
        }
    }
}
