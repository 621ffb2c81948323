/*
 * Fills one page of the forecast with one future day's values for one saved location: weekday and
 * date, condition icon and text, sunrise, sunset, daylight, humidity, wind, high and low,
 * precipitation, dew point, pressure and last update time. The location index and day come from
 * the fragment arguments, and readArguments must run before any binding. Binding happens once the
 * view exists. It runs from onViewCreated when inflation is immediate and from
 * onDeferredViewCreated when the base fragment defers it. Both paths call updateViews only when
 * weatherData() returns data, and updateViews combines the day's condition, the provider, the
 * theme and the app settings.
 */
package com.zalrotra.common.weather.forecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.precipitation.PrecipitationUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.TimeFormat
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.utilities.formatHumidity
import com.zalrotra.utilities.providesPrecipitationProbability
import com.zalrotra.weather.WeatherConditions
import com.zalrotra.weather.base.DateFormatUtilities
import com.zalrotra.weather.base.FontFactory
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.weather.data.WeatherForecastConditionV2
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint(BaseForecastFragment::class)
class FragmentFutureForecastDay : Hilt_FragmentFutureForecastDay() {

    /**
     * Set to the inflated page in onViewCreated or onDeferredViewCreated. updateViews returns
     * early while it is null, and onDestroyView clears its parent.
     */
    private var rootView: View? = null
    /**
     * Day index passed to getForecastCondition. It stays 0 when the arguments lack "forecast_day",
     * because Bundle.getInt defaults to 0.
     */
    private var forecastDay = 0

    /**
     * Passed to the provider lookup in updateViews, so it must be injected before binding runs.
     */
    @Inject
    lateinit var rcHelper: RcHelper

    /**
     * The same layout that onCreateView inflates itself when inflation is not deferred.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_forecast_2_step_later_content
    }

    override fun onDeferredViewCreated(view: View) {
        // Only the deferred path binds here. When inflation is immediate, onViewCreated does the
        // same work, so returning early keeps the page from being bound twice.
        if (!deferredInflation) {
            return
        }

        rootView = view

        // Must come before updateViews, which looks up the location and day set here.
        readArguments()

        // A null weatherData() leaves the page as inflated. Any exception thrown while binding is
        // printed and not rethrown.
        try {
            // read data
            if (weatherData() != null) {
                // update views
                updateViews()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When deferred, the base class supplies the view and binding waits for
        // onDeferredViewCreated.
        if (deferredInflation) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        // The base result is not used on this path; the fragment inflates and returns its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_forecast_2_step_later_content, container, false)

        // Read here so locationIndex and forecastDay are set before onViewCreated binds the page.
        readArguments()

        return view
    }

    fun readArguments() {
        try {
            val arguments = arguments
            if (arguments != null) {
                // Missing keys yield 0, so a bundle without them shows location index 0 and day 0.
                locationIndex = arguments.getInt("location_index")
                this.locationIndex = locationIndex
                forecastDay = arguments.getInt("forecast_day")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        Utilities.log(activity, "[wfa] fragment.onDestroyView " + this.describe())
        // Removes every child of the page's parent before the base class tears the view down.
        if (rootView != null) {
            val view = rootView?.parent as ViewGroup
            view.removeAllViews()
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Immediate-inflation path: binds right after the view exists. With deferred inflation it
        // is skipped, and onDeferredViewCreated binds instead.
        if (!deferredInflation) {
            rootView = view

            try {
                // read data
                if (weatherData() != null) {
                    // update views
                    updateViews()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes everything in a fixed order: provider, fonts, colors, captions, icon, date, then
     * values. The whole body sits in one try, so the first exception stops every later step and
     * leaves the remaining fields as they were. It returns without changes while the activity or
     * rootView is missing.
     */
    fun updateViews() {
        try {
            val activity = activity ?: return
            val rootView = rootView ?: return

            // get location, provider and configuration
            val loc = Locations.getInstance(activity).get(locationIndex)
            // The provider depends on the location, remote config, settings and prefs. It decides
            // the probability row below and how the precipitation row is built.
            val provider =
                WeatherUtilities.getWeatherProvider(
                    loc,
                    rcHelper,
                    appSettings(),
                    prefs()
                )
            val appContext = activity.applicationContext

            // identify interface controls
            val v6 = rootView.findViewById<TextView>(R.id.v6)
            val v11 = rootView.findViewById<TextView>(R.id.v11)
            val v15 = rootView.findViewById<TextView>(R.id.v15)
            val v17 = rootView.findViewById<TextView>(R.id.v17)
            val v8 = rootView.findViewById<TextView>(R.id.v8)
            val v10 = rootView.findViewById<TextView>(R.id.v10)
            val v21 = rootView.findViewById<TextView>(R.id.v21)
            val v12 = rootView.findViewById<TextView>(R.id.v12)
            val v9 = rootView.findViewById<TextView>(R.id.v9)
            val v30 = rootView.findViewById<TextView>(R.id.v30)
            val v25 = rootView.findViewById<TextView>(R.id.v25)
            val v24 = rootView.findViewById<TextView>(R.id.v24)
            val v19 = rootView.findViewById<TextView>(R.id.v19)
            val v27 = rootView.findViewById<TextView>(R.id.v27)

            // hide the precipitation probability row for other providers
            if (provider != 7) {
                rootView.findViewById<LinearLayout?>(R.id.probPrecipitation)?.visibility = View.GONE
            }

            // apply fonts
            v6.typeface = FontFactory.getHeaderFont(appContext)
            v11.typeface = FontFactory.getHeaderFont(appContext)
            rootView.findViewById<TextView>(R.id.v28).typeface = FontFactory.getBodyFont(appContext)
            rootView.findViewById<TextView>(R.id.v16).typeface = FontFactory.getBodyFont(appContext)
            v12.typeface = FontFactory.getBodyFont(appContext)
            v9.typeface = FontFactory.getBodyFont(appContext)
            v30.typeface = FontFactory.getBodyFont(appContext)
            rootView.findViewById<TextView>(R.id.v7).typeface = FontFactory.getBodyFont(appContext)
            rootView.findViewById<TextView>(R.id.v13).typeface = FontFactory.getBodyFont(appContext)
            rootView.findViewById<TextView>(R.id.v22).typeface = FontFactory.getBodyFont(appContext)
            rootView.findViewById<TextView>(R.id.v23).typeface = FontFactory.getBodyFont(appContext)
            rootView.findViewById<TextView>(R.id.v29).typeface = FontFactory.getBodyFont(appContext)
            rootView.findViewById<TextView>(R.id.v20).typeface = FontFactory.getBodyFont(appContext)
            rootView.findViewById<TextView>(R.id.v26).typeface = FontFactory.getBodyFont(appContext)
            rootView.findViewById<TextView>(R.id.v18).typeface = FontFactory.getBodyFont(appContext)

            // apply theme colors
            val theme = WeatherThemeUtilities.getWeatherTheme(
                activity,
                appConfig(),
                appSettings(),
                prefs()
            )
            rootView.findViewById<TextView>(R.id.v7).setTextColor(theme.labelColor)
            rootView.findViewById<TextView>(R.id.v13).setTextColor(theme.labelColor)
            rootView.findViewById<TextView>(R.id.v22).setTextColor(theme.labelColor)
            rootView.findViewById<TextView>(R.id.v23).setTextColor(theme.labelColor)
            rootView.findViewById<TextView>(R.id.v29).setTextColor(theme.labelColor)
            rootView.findViewById<TextView>(R.id.v20).setTextColor(theme.labelColor)
            rootView.findViewById<TextView>(R.id.v26).setTextColor(theme.labelColor)
            rootView.findViewById<TextView>(R.id.v18).setTextColor(theme.labelColor)

            // set valued elements values
            rootView.findViewById<TextView>(R.id.v7).text =
                resources.getString(R.string.forecast_sunrise) + ":"
            rootView.findViewById<TextView>(R.id.v13).text =
                resources.getString(R.string.forecast_sunset) + ":"
            rootView.findViewById<TextView>(R.id.v22).text =
                resources.getString(R.string.forecast_moon_phase) + ":"
            rootView.findViewById<TextView>(R.id.v23).text =
                resources.getString(R.string.wind) + ":"
            rootView.findViewById<TextView>(R.id.v29).text =
                resources.getString(R.string.forecast_rain) + ":"
            rootView.findViewById<TextView>(R.id.v20).text =
                resources.getString(R.string.wdetailsrc_6) + "" + ":"
            rootView.findViewById<TextView>(R.id.v26).text =
                resources.getString(R.string.wdetailsrc_8) + ":"
            rootView.findViewById<TextView>(R.id.v18).text =
                resources.getString(R.string.wdetailsrc_2) + ":"

            // set value text color
            v15.setTextColor(theme.valueColor)
            v17.setTextColor(theme.valueColor)
            v8.setTextColor(theme.valueColor)
            v10.setTextColor(theme.valueColor)
            v21.setTextColor(theme.valueColor)
            v25.setTextColor(theme.valueColor)
            v24.setTextColor(theme.valueColor)
            v19.setTextColor(theme.valueColor)
            v27.setTextColor(theme.valueColor)

            // apply fonts
            v15.typeface = FontFactory.getBodyFont(appContext)
            v17.typeface = FontFactory.getBodyFont(appContext)
            v8.typeface = FontFactory.getBodyFont(appContext)
            v10.typeface = FontFactory.getBodyFont(appContext)
            v21.typeface = FontFactory.getBodyFont(appContext)
            v25.typeface = FontFactory.getBodyFont(appContext)
            v24.typeface = FontFactory.getBodyFont(appContext)
            v19.typeface = FontFactory.getBodyFont(appContext)
            v27.typeface = FontFactory.getBodyFont(appContext)

            // hide half moon
            rootView.findViewById<ImageView>(R.id.v32).visibility = View.GONE

            // load the forecast
            var c: WeatherForecastConditionV2?

            val dayCode = forecastDay
            // c is the condition for forecastDay. Later code dereferences it with !!, so a missing
            // day throws into the outer catch and nothing after this point is filled.
            c = weatherData()?.getForecastCondition(dayCode)

            // getDayNight always returns false, so the icon is always the day variant of c's
            // condition.
            rootView.findViewById<ImageView?>(R.id.v0)?.setImageDrawable(
                WeatherIconUtilities.getWeatherIconDrawableWithDayNight(
                    activity.applicationContext,
                    appConfig(),
                    appSettings().iconTheme(),
                    prefs(),
                    c!!.conditionId,
                    getDayNight(describe())
                )
            )

            // weekday and date
            try {
                // localDate is parsed as yyMMdd. The header is the upper-cased short weekday from
                // dayofWeekInt, a space, then the date in the user's date format, formatted with
                // Locale.US.
                val sdf = SimpleDateFormat("yyMMdd")
                val date = sdf.parse(c!!.localDate)
                if (date != null) {
                    val d =
                        WeatherUtilities.getShortWeekday(c.dayofWeekInt, activity).uppercase(Locale.getDefault())
                    val dayOfMonthFormat =
                        SimpleDateFormat(appSettings().dateFormat(), Locale.US);
                    v6.text = d + " " + dayOfMonthFormat.format(date);
                }
            } catch (e: java.lang.Exception) {
                // If parsing or formatting throws, the header falls back to characters 2–3 and 4–5
                // of localDate, which under yyMMdd are month and day, joined by a slash.
                v6.text = c!!.localDate.substring(2, 4) + "/" + c.localDate.substring(4, 6)
            }

            // populate the forecast screen
            v11.setText(R.string.wrh_no_response_available_)
            v15.text = ""
            v17.text = ""
            v8.text = ""
            v10.text = ""
            v21.text = ""
            v12.text = ""
            v9.text = ""
            v30.text = ""
            v25.text = ""
            v24.text = ""
            v19.text = ""
            v27.text = ""
            // The placeholder is replaced only when the description lookup returns.
            v11.text = WeatherConditions.conditionDescription(activity, c.conditionId, false)

            // Sunrise and sunset come from the same day's condition as c, looked up again. The
            // daylight text is derived from both.
            v15.text = DateFormatUtilities.getFormattedTime(
                this.weatherData()!!.getForecastCondition(forecastDay).sunrise,
                appSettings().timeFormat()
            )
            v17.text = DateFormatUtilities.getFormattedTime(
                this.weatherData()!!.getForecastCondition(forecastDay).sunset,
                appSettings().timeFormat()
            )
            v8.text = DateFormatUtilities.daylightHoursText(
                activity,
                this.weatherData()!!.getForecastCondition(forecastDay).sunrise,
                this.weatherData()!!.getForecastCondition(forecastDay).sunset
            )

            try {
                // Humidity is converted to an Int and formatted with a percent sign. A failure is
                // logged with its message and stack trace and leaves v21 blank, but the rest of
                // the page is still filled.
                val humidity = c.humidity
                val hmd = WeatherUtilities.formatHumidity(humidity.toInt())
                v21.text = "${hmd}%"
            } catch (e: java.lang.Exception) {
                val st = e.message + Arrays.toString(
                    e.stackTrace
                )
                Utilities.log(
                    activity,
                    st.trim())
            }

            // The speed is passed as text with a " kmph" suffix, together with the wind unit from
            // settings.
            v10.text = WeatherUtilities.formatWindCondition(
                activity,
                c.windSpeedKmph + " kmph",
                appSettings().windSpeedUnit(),
                true
            )

            // high low temperature
            v12.text = WeatherUtilities.formatTemperature(
                c.tempMaxCelsius, appSettings().temperatureUnit(), false
            )
            v9.text = WeatherUtilities.formatTemperature(
                c.tempMinCelsius, appSettings().temperatureUnit(), false
            )

            // populate precipitation values depending on the provider
            val raining = WeatherUtilities.providesDailyPrecipitationAmount(provider)
            val provideprecipprobability = WeatherUtilities.providesPrecipitationProbability(provider)

            // average temperature of the day
            val avgTemp = (c.tempMaxCelsius + c.tempMinCelsius) / 2

            val precipunitDefault = PrecipitationUtils.isPrecipitation(
                provider,
                appSettings().precipitationSetting()
            )
            // fp is computed in every case, though it is shown only when raining is true.
            val fp = WeatherUtilities.formatPrecipitationAmount(
                activity,
                precipunitDefault,
                provider,
                c.precipitationMm,
                c.conditionId,
                avgTemp,
                appSettings().precipitationUnit(),
                true
            )
            // With probability and amount the row reads "<label>: 40% (<amount>)". With
            // probability alone it reads "<label>: 40%", and with amount alone "<label>:
            // <amount>". With neither, v25 is hidden. The probability text is trimmed of spaces
            // and control characters first.
            if (provideprecipprobability) {
                if (raining) {
                    v25.text = ("${activity.resources.getString(R.string.forecast_rain)}: ${
                        c.precipitationProb.trim { it <= ' ' }
                    }% ($fp)")
                } else {
                    v25.text = ("${activity.resources.getString(R.string.forecast_rain)}: ${
                        c.precipitationProb.trim { it <= ' ' }
                    }%")
                }
            } else {
                if (raining) {
                    v25.text = (activity.resources.getString(R.string.forecast_rain) + ": " + fp)
                } else {
                    v25.visibility = View.GONE
                }
            }

            // additional layouts for the new forecast screen
            rootView.findViewById<LinearLayout?>(R.id.dewPoint)?.visibility = View.GONE

            // dew point
            if (c.dewPointCelsius != null && c.dewPointCelsius.isNotEmpty()) {
                try {
                    val dp = WeatherUtilities.formatTemperature(
                        c.dewPointCelsius.toFloat(), appSettings().temperatureUnit(),
                        true
                    )
                    v19.text = dp
                } catch (e: java.lang.Exception) {
                    v19.text = "/"
                }
                rootView.findViewById<View>(R.id.dewPointSeparator).visibility = View.VISIBLE
            } else {
                rootView.findViewById<View>(R.id.dewPointSeparator).visibility = View.GONE
            }

            // pressure
            if (c.pressureMb != null) {
                if (c.pressureMb.isEmpty()) {
                    rootView.findViewById<View>(R.id.pressureSeparator).visibility = View.GONE
                } else {
                    val localP = ApplicationUtilities.getPressureUnitPreference(prefs())
                    val preferredPressureUnit: WeatherUnits.PressureUnit =
                        WeatherUnitUtilities.toPressureUnit(localP)

                    v27.text =
                        WeatherUtilities.formatPressure(
                            activity,
                            c.pressureMb,
                            preferredPressureUnit
                        )
                    rootView.findViewById<View>(R.id.pressureSeparator).visibility = View.VISIBLE
                }
            } else {
                rootView.findViewById<View>(R.id.pressureSeparator).visibility = View.GONE
            }
            // Shows when the whole data set was last updated, not a time for this day.
            v30.text = TimeFormat.formatTime(activity, weatherData()!!.lastUpdate.timeInMillis)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /** Names this page in log lines: its location index and forecast day. */
    private fun describe(): String = "location=$locationIndex day=$forecastDay"

    /**
     * Whether the page described by [page] shows night icons. A future day's forecast covers the
     * whole day, so it always shows the day icon.
     */
    private fun getDayNight(page: String): Boolean {
        // page only feeds this log line; the returned value does not depend on it.
        Utilities.log(activity, "[wfa] day icon for $page")
        return false
    }
}
